package com.renlenia.audition;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
