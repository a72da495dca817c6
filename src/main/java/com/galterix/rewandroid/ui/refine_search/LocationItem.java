package com.galterix.rewandroid.ui.refine_search;

/**
 * A location autocomplete row: the title shown and the value searched for.
 */
public class LocationItem {
    private final String title;
    private final String value;

    public LocationItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
