package com.pelvavex.photosuit.models;

/**
 * A font asset path and whether it is picked.
 */
public class FontItem {

    public String fontPath;
    public boolean selected;

    public FontItem(String fontPath, boolean selected) {
        this.fontPath = fontPath;
        this.selected = selected;
    }
}
