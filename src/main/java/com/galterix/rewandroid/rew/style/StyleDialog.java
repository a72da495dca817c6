/*
 * Keeps four dialog colour settings as optional integer lists and moves them through Android
 * parcels. Each field is written as a presence byte, then the list when non-null, and is read back
 * in the same order: title, positive title, negative title, progress bar. Getters convert on
 * demand through Style.rgbaToColor and never return the stored lists.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleDialog implements Parcelable {

    private ArrayList<Integer> titleColor;
    private ArrayList<Integer> positiveTitleColor;
    private ArrayList<Integer> negativeTitleColor;
    private ArrayList<Integer> progressBarColor;

    /**
     * The reads must mirror writeToParcel exactly; moving one block would hand later fields each
     * other's data.
     */
    protected StyleDialog(Parcel in) {
        // Only a byte of 1 is followed by list data. Otherwise the field stays null and the next
        // byte belongs to the next field.
        if (in.readByte() == 1) {
            titleColor = new ArrayList<Integer>();
            in.readList(titleColor, Integer.class.getClassLoader());
        }else {
            titleColor = null;
        }
        if (in.readByte() == 1) {
            positiveTitleColor = new ArrayList<Integer>();
            in.readList(positiveTitleColor, Integer.class.getClassLoader());
        }else {
            positiveTitleColor = null;
        }
        if (in.readByte() == 1) {
            negativeTitleColor = new ArrayList<Integer>();
            in.readList(negativeTitleColor, Integer.class.getClassLoader());
        }else {
            negativeTitleColor = null;
        }
        if (in.readByte() == 1) {
            progressBarColor = new ArrayList<Integer>();
            in.readList(progressBarColor, Integer.class.getClassLoader());
        }else {
            progressBarColor = null;
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing 0 for null, rather than writing an empty list, keeps absence distinct from an
        // empty list after the round trip.
        if (titleColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(titleColor);
        }
        if (positiveTitleColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(positiveTitleColor);
        }
        if (negativeTitleColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(negativeTitleColor);
        }
        if (progressBarColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(progressBarColor);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected constructor, and newArray gives an array of null
     * slots.
     */
    public static final Creator<StyleDialog> CREATOR = new Creator<StyleDialog>() {
        @Override
        public StyleDialog createFromParcel(Parcel in) {
            return new StyleDialog(in);
        }

        @Override
        public StyleDialog[] newArray(int size) {
            return new StyleDialog[size];
        }
    };

    /**
     * The result is whatever Style.rgbaToColor returns for this list, including when the list is
     * null.
     */
    public Integer getTitleColor() {
        return Style.rgbaToColor(titleColor);
    }

    public Integer getPositiveTitleColor() {
        return Style.rgbaToColor(positiveTitleColor);
    }

    public Integer getNegativeTitleColor() {
        return Style.rgbaToColor(negativeTitleColor);
    }

    public Integer getProgressBarColor() {
        return Style.rgbaToColor(progressBarColor);
    }

}
