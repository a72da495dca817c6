/*
 * Carries three input-field colour settings (text, base, focus) as optional integer lists through
 * Android parcels. The constructor and writeToParcel share one order and one encoding: a presence
 * byte, then the list when that byte is 1. Getters pass each list to Style.rgbaToColor and return
 * its result.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleInput implements Parcelable {
    private ArrayList<Integer> textColor;
    private ArrayList<Integer> baseColor;
    private ArrayList<Integer> focusColor;

    /**
     * Text, base and focus must be read in this order because writeToParcel emits them in that
     * order with nothing to label them.
     */
    protected StyleInput(Parcel in) {
        if (in.readByte() == 1) {
            textColor = new ArrayList<Integer>();
            in.readList(textColor, Integer.class.getClassLoader());
        }else {
            textColor = null;
        }
        if (in.readByte() == 1) {
            baseColor = new ArrayList<Integer>();
            in.readList(baseColor, Integer.class.getClassLoader());
        }else {
            baseColor = null;
        }
        if (in.readByte() == 1) {
            focusColor = new ArrayList<Integer>();
            in.readList(focusColor, Integer.class.getClassLoader());
        }else {
            focusColor = null;
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field becomes byte 0 with no list after it, so the reader leaves it null rather
        // than creating an empty list.
        if (textColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(textColor);
        }
        if (baseColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(baseColor);
        }
        if (focusColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(focusColor);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * null entries.
     */
    public static final Creator<StyleInput> CREATOR = new Creator<StyleInput>() {
        @Override
        public StyleInput createFromParcel(Parcel in) {
            return new StyleInput(in);
        }

        @Override
        public StyleInput[] newArray(int size) {
            return new StyleInput[size];
        }
    };

    /**
     * Each call converts afresh through Style.rgbaToColor, so the stored list is never exposed.
     */
    public Integer getTextColor() {
        return Style.rgbaToColor(textColor);
    }

    public Integer getBaseColor() {
        return Style.rgbaToColor(baseColor);
    }

    public Integer getFocusColor() {
        return Style.rgbaToColor(focusColor);
    }
}
