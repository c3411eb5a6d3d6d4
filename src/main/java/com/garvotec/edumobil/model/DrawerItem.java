/*
 * Entry with a title and an int icon fixed at construction. Its counterVisible flag starts false
 * and has only a setter here.
 */
package com.garvotec.edumobil.model;

public class DrawerItem {
    private String title;
    private int icon;
    private boolean counterVisible = false;

    public DrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public void setCounterVisibility(boolean counterVisible) {
        this.counterVisible = counterVisible;
    }
}
