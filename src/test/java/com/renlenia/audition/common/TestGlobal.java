package com.renlenia.audition.common;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application under Robolectric (it takes Test + the manifest's application class). The
 * activities' resources load framework classes through the JVM's class loader, which also holds
 * the plain android-all jar, so a ProgressDialog's drawable fails to inflate: give them the
 * sandbox's loader.
 */
public class TestGlobal extends Global {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                ReflectionHelpers.setField(activity.getResources(), "mClassLoader", Resources.class.getClassLoader());
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
