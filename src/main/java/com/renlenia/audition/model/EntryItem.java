/*
 * Pairs display strings with the audition they describe, as a list item that never reports itself
 * as a section header.
 */
package com.renlenia.audition.model;

public class EntryItem implements Item{

    public final String title;
    public final String subtitle;
    public final String am_pm;
    /**
     * Unlike the three strings, this reference is not final and may be replaced after
     * construction.
     */
    public AuditionMaster audition;

    public EntryItem(String title, String subtitle, String am_pm, AuditionMaster audition) {
        this.title = title;
        this.subtitle = subtitle;
        this.am_pm = am_pm;
        this.audition = audition;
    }

    @Override
    public boolean isSection() {
        return false;
    }

}
