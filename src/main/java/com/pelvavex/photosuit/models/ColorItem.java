package com.pelvavex.photosuit.models;

/**
 * A text colour ("#RRGGBB") and whether it is picked.
 */
public class ColorItem {

    public String color;
    public boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }
}
