/*
 * Holds colours for a search screen: autocomplete header and items, range controls, and location
 * cells. Each is kept as an optional list of Integer components and carried across Android
 * Parcels. Getters, present for nine of the twelve fields, pass the stored list to
 * Style.rgbaToColor on every call. writeToParcel and the Parcel constructor agree on one
 * positional layout: twelve presence-byte-and-list pairs in declaration order. Adding, removing or
 * reordering a field means editing both methods identically, since a Parcel carries no field
 * names.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleSearch implements Parcelable {
    /**
     * Every field is either null or a list decoded from a Parcel; in this class they are set only
     * by the Parcel constructor.
     */
    private ArrayList<Integer> backgroundColor;
    private ArrayList<Integer> autocompleteHeaderBackgroundColor;
    private ArrayList<Integer> autocompleteHeaderTextColor;
    private ArrayList<Integer> autocompleteItemBackgroundColor;
    private ArrayList<Integer> autocompleteItemTextColor;
    private ArrayList<Integer> searchPanelTitleTextColor;
    private ArrayList<Integer> rangeSliderColor;
    private ArrayList<Integer> rangeTextColor;
    private ArrayList<Integer> locationCellBackgroundColor;
    private ArrayList<Integer> locationCellTextColor;
    private ArrayList<Integer> currentLocationCellBackgroundColor;
    private ArrayList<Integer> currentLocationCellTextColor;

    /**
     * Sends the field, null or not, straight to Style.rgbaToColor; the handling of a null list is
     * left to that method.
     */
    public Integer getAutocompleteHeaderBackgroundColor() {
        return Style.rgbaToColor(this.autocompleteHeaderBackgroundColor);
    }

    public Integer getAutocompleteHeaderTextColor() {
        return Style.rgbaToColor(this.autocompleteHeaderTextColor);
    }

    public Integer getAutocompleteItemBackgroundColor() {
        return Style.rgbaToColor(this.autocompleteItemBackgroundColor);
    }

    public Integer getAutocompleteItemTextColor() {
        return Style.rgbaToColor(this.autocompleteItemTextColor);
    }

    public Integer getRangeTextColor() {
        return Style.rgbaToColor(this.rangeTextColor);
    }

    public Integer getLocationCellBackgroundColor() {
        return Style.rgbaToColor(this.locationCellBackgroundColor);
    }

    public Integer getLocationCellTextColor() {
        return Style.rgbaToColor(this.locationCellTextColor);
    }

    public Integer getCurrentLocationCellBackgroundColor() {
        return Style.rgbaToColor(this.currentLocationCellBackgroundColor);
    }

    public Integer getCurrentLocationCellTextColor() {
        return Style.rgbaToColor(this.currentLocationCellTextColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.backgroundColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.backgroundColor);
        }
        if (this.autocompleteHeaderBackgroundColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.autocompleteHeaderBackgroundColor);
        }
        if (this.autocompleteHeaderTextColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.autocompleteHeaderTextColor);
        }
        if (this.autocompleteItemBackgroundColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.autocompleteItemBackgroundColor);
        }
        if (this.autocompleteItemTextColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.autocompleteItemTextColor);
        }
        if (this.searchPanelTitleTextColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.searchPanelTitleTextColor);
        }
        if (this.rangeSliderColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.rangeSliderColor);
        }
        if (this.rangeTextColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.rangeTextColor);
        }
        if (this.locationCellBackgroundColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.locationCellBackgroundColor);
        }
        if (this.locationCellTextColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.locationCellTextColor);
        }
        if (this.currentLocationCellBackgroundColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.currentLocationCellBackgroundColor);
        }
        if (this.currentLocationCellTextColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.currentLocationCellTextColor);
        }
    }

    /**
     * Reads the twelve pairs in the same order writeToParcel writes them. A mismatch would put
     * each later list into the wrong field, or read a list's bytes as a flag. Only a flag of
     * exactly 1 causes a list to be read; any other value leaves the field null.
     */
    protected StyleSearch(Parcel in) {
        if (in.readByte() == 1) {
            this.backgroundColor = new ArrayList<Integer>();
            // readList fills the freshly created list, resolving boxed elements with Integer's
            // class loader.
            in.readList(this.backgroundColor, Integer.class.getClassLoader());
        } else {
            this.backgroundColor = null;
        }
        if (in.readByte() == 1) {
            this.autocompleteHeaderBackgroundColor = new ArrayList<Integer>();
            in.readList(this.autocompleteHeaderBackgroundColor, Integer.class.getClassLoader());
        } else {
            this.autocompleteHeaderBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            this.autocompleteHeaderTextColor = new ArrayList<Integer>();
            in.readList(this.autocompleteHeaderTextColor, Integer.class.getClassLoader());
        } else {
            this.autocompleteHeaderTextColor = null;
        }
        if (in.readByte() == 1) {
            this.autocompleteItemBackgroundColor = new ArrayList<Integer>();
            in.readList(this.autocompleteItemBackgroundColor, Integer.class.getClassLoader());
        } else {
            this.autocompleteItemBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            this.autocompleteItemTextColor = new ArrayList<Integer>();
            in.readList(this.autocompleteItemTextColor, Integer.class.getClassLoader());
        } else {
            this.autocompleteItemTextColor = null;
        }
        if (in.readByte() == 1) {
            this.searchPanelTitleTextColor = new ArrayList<Integer>();
            in.readList(this.searchPanelTitleTextColor, Integer.class.getClassLoader());
        } else {
            this.searchPanelTitleTextColor = null;
        }
        if (in.readByte() == 1) {
            this.rangeSliderColor = new ArrayList<Integer>();
            in.readList(this.rangeSliderColor, Integer.class.getClassLoader());
        } else {
            this.rangeSliderColor = null;
        }
        if (in.readByte() == 1) {
            this.rangeTextColor = new ArrayList<Integer>();
            in.readList(this.rangeTextColor, Integer.class.getClassLoader());
        } else {
            this.rangeTextColor = null;
        }
        if (in.readByte() == 1) {
            this.locationCellBackgroundColor = new ArrayList<Integer>();
            in.readList(this.locationCellBackgroundColor, Integer.class.getClassLoader());
        } else {
            this.locationCellBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            this.locationCellTextColor = new ArrayList<Integer>();
            in.readList(this.locationCellTextColor, Integer.class.getClassLoader());
        } else {
            this.locationCellTextColor = null;
        }
        if (in.readByte() == 1) {
            this.currentLocationCellBackgroundColor = new ArrayList<Integer>();
            in.readList(this.currentLocationCellBackgroundColor, Integer.class.getClassLoader());
        } else {
            this.currentLocationCellBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            this.currentLocationCellTextColor = new ArrayList<Integer>();
            in.readList(this.currentLocationCellTextColor, Integer.class.getClassLoader());
        } else {
            this.currentLocationCellTextColor = null;
        }
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling;
     * createFromParcel uses the protected constructor, and newArray returns an array of null slots
     * of the requested size.
     */
    public static final Parcelable.Creator<StyleSearch> CREATOR = new Parcelable.Creator<StyleSearch>() {
        @Override
        public StyleSearch createFromParcel(Parcel source) {
            return new StyleSearch(source);
        }

        @Override
        public StyleSearch[] newArray(int size) {
            return new StyleSearch[size];
        }
    };
}
