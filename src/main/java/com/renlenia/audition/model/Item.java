package com.renlenia.audition.model;

/**
 * Lets callers tell section headers from entries without checking the concrete class.
 */
public interface Item {

    /**
     * true, if this item is a section header, false otherwise.
     */
    boolean isSection();
}
