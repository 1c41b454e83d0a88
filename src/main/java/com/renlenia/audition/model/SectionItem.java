package com.renlenia.audition.model;

public class SectionItem implements Item{

    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A section is always a header.
     */
    @Override
    public boolean isSection() {
        return true;
    }
}
