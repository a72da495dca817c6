/*
 * Describes one keyed button look from the theme's "buttons_android" array: a key, title, font
 * size, active flag, and background and foreground colors as RGBA lists. Style.setButtonStyle
 * finds an entry by key and applies its two colors, which the getters turn into packed ARGB ints.
 * In a Parcel the three strings come first, then each color list behind a presence byte, then
 * active.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleAndroidButton implements Parcelable {

    private ArrayList<Integer> backgroundColor;

    private ArrayList<Integer> foregroundColor;

    private String key;

    private String title;

    private String fontSize;

    private String active;


    /**
     * Constructor - Used for Parcelable implementation
     *
     * @param in The incoming parcel.
     */
    protected StyleAndroidButton(Parcel in) {

        key = in.readString();
        title = in.readString();
        fontSize = in.readString();

        // A 0x01 byte means a list follows and is read into a new list; any other byte leaves the
        // color null, matching the 0x00 written for a missing list.
        if (in.readByte() == 0x01) {
            backgroundColor = new ArrayList<>();
            in.readList(backgroundColor, Integer.class.getClassLoader());
        } else {
            backgroundColor = null;
        }

        if (in.readByte() == 0x01) {
            foregroundColor = new ArrayList<>();
            in.readList(foregroundColor, Integer.class.getClassLoader());
        } else {
            foregroundColor = null;
        }

        active = in.readString();
    }


    /**
     * Populates the outgoing parcelable instance from the local attributes.
     *
     * @param dest  Outgoing parcelable.
     * @param flags Optional flags to be used during parcelable creation.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(fontSize);

        // The presence byte tells the reader whether to create a list and call readList, so a null
        // color comes back null rather than as an empty list.
        if (backgroundColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(backgroundColor);
        }

        if (foregroundColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(foregroundColor);
        }

        dest.writeString(active);
    }

    public static final Creator<StyleAndroidButton> CREATOR = new Creator<StyleAndroidButton>() {
        @Override
        public StyleAndroidButton createFromParcel(Parcel in) {
            return new StyleAndroidButton(in);
        }

        @Override
        public StyleAndroidButton[] newArray(int size) {
            return new StyleAndroidButton[size];
        }
    };

    // Getters

    public String getKey() {
        return key;
    }

    /**
     * Returns null when the theme gave no background color; otherwise returns the RGBA list
     * converted by Style.rgbaToColor.
     */
    public Integer getBackgroundColor() {
        return Style.rgbaToColor(backgroundColor);
    }

    public Integer getForegroundColor() {
        return Style.rgbaToColor(foregroundColor);
    }


    @Override
    public int describeContents() {
        return 0;
    }

}
