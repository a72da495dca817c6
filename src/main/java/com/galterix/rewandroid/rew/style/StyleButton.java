/*
 * Holds the theme's button colors for primary, secondary and outlined buttons, each as a
 * background and a foreground RGBA list. Getters convert the primary and secondary lists into
 * packed ARGB ints through Style.rgbaToColor, returning null for any color the theme left out. In
 * a Parcel each of the six lists is written as a presence byte, followed by the list when present.
 * The constructor reads them back in the same order.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleButton implements Parcelable {

    /**
     * Holds red, green and blue from 0 to 255 and then an alpha that Style.rgbaToColor multiplies
     * by 255.
     */
    private ArrayList<Integer> primaryBackgroundColor;

    private ArrayList<Integer> primaryForegroundColor;

    private ArrayList<Integer> secondaryBackgroundColor;

    private ArrayList<Integer> secondaryForegroundColor;

    private ArrayList<Integer> outlinedBackgroundColor;

    private ArrayList<Integer> outlinedForegroundColor;


    /**
     * Constructor - Used for Parcelable implementation
     *
     * @param in The incoming parcel.
     */
    protected StyleButton(Parcel in) {
        // Reading 0x01 means a list follows, so a new list is created and filled; otherwise the
        // color stays null. The six blocks must keep the order of writeToParcel, or each later
        // byte would be read for the wrong field.
        if (in.readByte() == 0x01) {
            primaryBackgroundColor = new ArrayList<>();
            in.readList(primaryBackgroundColor, Integer.class.getClassLoader());
        } else {
            primaryBackgroundColor = null;
        }

        if (in.readByte() == 0x01) {
            primaryForegroundColor = new ArrayList<>();
            in.readList(primaryForegroundColor, Integer.class.getClassLoader());
        } else {
            primaryForegroundColor = null;
        }

        if (in.readByte() == 0x01) {
            secondaryBackgroundColor = new ArrayList<>();
            in.readList(secondaryBackgroundColor, Integer.class.getClassLoader());
        } else {
            secondaryBackgroundColor = null;
        }

        if (in.readByte() == 0x01) {
            secondaryForegroundColor = new ArrayList<>();
            in.readList(secondaryForegroundColor, Integer.class.getClassLoader());
        } else {
            secondaryForegroundColor = null;
        }

        // The outlined pair is read last, after both the primary and secondary pairs.
        if (in.readByte() == 0x01) {
            outlinedBackgroundColor = new ArrayList<>();
            in.readList(outlinedBackgroundColor, Integer.class.getClassLoader());
        } else {
            outlinedBackgroundColor = null;
        }

        if (in.readByte() == 0x01) {
            outlinedForegroundColor = new ArrayList<>();
            in.readList(outlinedForegroundColor, Integer.class.getClassLoader());
        } else {
            outlinedForegroundColor = null;
        }
    }

    
    /**
     * Populates the outgoing parcelable instance from the local attributes.
     *
     * @param dest  Outgoing parcelable.
     * @param flags Optional flags to be used during parcelable creation.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null color is written as a single 0x00 byte with no list, which the constructor reads
        // back as null rather than as an empty list.
        if (primaryBackgroundColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(primaryBackgroundColor);
        }

        if (primaryForegroundColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(primaryForegroundColor);
        }

        if (secondaryBackgroundColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(secondaryBackgroundColor);
        }

        if (secondaryForegroundColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(secondaryForegroundColor);
        }

        if (outlinedBackgroundColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(outlinedBackgroundColor);
        }

        if (outlinedForegroundColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(outlinedForegroundColor);
        }
    }


    public static final Creator<StyleButton> CREATOR = new Creator<StyleButton>() {
        @Override
        public StyleButton createFromParcel(Parcel in) {
            return new StyleButton(in);
        }

        @Override
        public StyleButton[] newArray(int size) {
            return new StyleButton[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    // Getters
    public Integer getPrimaryBackgroundColor() {
        // For example, a stored [0, 0, 0, 1] converts to opaque black, and a missing list gives
        // null.
        return Style.rgbaToColor(primaryBackgroundColor);
    }

    public Integer getPrimaryForegroundColor() {
        return Style.rgbaToColor(primaryForegroundColor);
    }

    /**
     * The secondary colors use the same conversion as the primary ones.
     */
    public Integer getSecondaryBackgroundColor() {
        return Style.rgbaToColor(secondaryBackgroundColor);
    }

    public Integer getSecondaryForegroundColor() {
        return Style.rgbaToColor(secondaryForegroundColor);
    }

}
