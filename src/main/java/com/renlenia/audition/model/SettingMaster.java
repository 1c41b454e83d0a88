/*
 * Holds one settings menu entry, made of its label and an integer icon value.
 */
package com.renlenia.audition.model;

public class SettingMaster {

    public String menu;
    public int icon;

    public SettingMaster(String name, int icon) {
        this.menu = name;
        this.icon = icon;
    }
}
