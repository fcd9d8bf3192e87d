package com.pelvavex.photosuit.models;

/**
 * A filter of the editor's list: its thumbnail drawable's name and whether it is applied.
 */
public class FilterItem {

    public String name;
    public boolean selected;

    public FilterItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
