/*
 * Holds map display settings (a title and optional font size for the main and floating labels, a
 * disclaimer flag and an optional line limit) and moves them across Android Parcels. The only
 * constructor reads the fields in a fixed order from a Parcel, and writeToParcel must write them
 * in exactly that order. Each nullable number is preceded by a presence byte.
 */
package com.galterix.rewandroid.rew.compliance;

import android.os.Parcel;
import android.os.Parcelable;

public class MapCompliance implements Parcelable {
    private boolean enabled;
    private String title;
    private Float fontSize;
    private boolean floatingEnabled;
    private String floatingTitle;
    private Float floatingFontSize;
    private boolean floatingTitleIsDisclaimer;
    private Integer floatingTitleLineLimit;

    /**
     * Fields are read in the same sequence writeToParcel writes them, so reordering either side
     * shifts every later value. A presence byte of 0 yields null; otherwise the number that
     * follows is read.
     */
    protected MapCompliance(Parcel in) {
        enabled = in.readByte() != 0;
        title = in.readString();
        fontSize = in.readByte() == 0 ? null : in.readFloat();
        floatingEnabled = in.readByte() != 0;
        floatingTitle = in.readString();
        floatingFontSize = in.readByte() == 0 ? null : in.readFloat();
        floatingTitleIsDisclaimer = in.readByte() != 0;
        // A limit of 3 travels as byte 1 then int 3, while a null limit is just byte 0.
        floatingTitleLineLimit = in.readByte() == 0 ? null : in.readInt();
    }

    public static final Creator<MapCompliance> CREATOR = new Creator<MapCompliance>() {
        @Override
        public MapCompliance createFromParcel(Parcel in) {
            return new MapCompliance(in);
        }

        @Override
        public MapCompliance[] newArray(int size) {
            return new MapCompliance[size];
        }
    };

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public Float getFontSize() {
        return fontSize;
    }

    public boolean isFloatingEnabled() {
        return floatingEnabled;
    }

    public String getFloatingTitle() {
        return floatingTitle;
    }

    public Float getFloatingFontSize() {
        return floatingFontSize;
    }

    public Integer getFloatingTitleLineLimit() { return floatingTitleLineLimit; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean is stored as one byte, 1 or 0, and the constructor treats any nonzero byte
        // as true.
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeString(title);
        if (fontSize == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(fontSize);
        }
        parcel.writeByte((byte) (floatingEnabled ? 1 : 0));
        parcel.writeString(floatingTitle);
        if (floatingFontSize == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(floatingFontSize);
        }
        parcel.writeByte((byte) (floatingTitleIsDisclaimer ? 1 : 0));
        if (floatingTitleLineLimit == null) {
            parcel.writeByte((byte) 0);
        }
        else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(floatingTitleLineLimit);
        }
    }
}
