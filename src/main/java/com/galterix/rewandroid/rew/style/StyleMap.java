/*
 * Holds six optional polygon and radius colours, each as a list of Integer components, and moves
 * them across Android Parcels. Getters pass each stored list to Style.rgbaToColor on every call,
 * so conversion happens at read time, not at load. writeToParcel and the Parcel constructor share
 * one layout: for each field, in declaration order, a presence byte, then the list only when that
 * byte is 1. Both methods must change together whenever a field is added or moved.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleMap implements Parcelable {
    /**
     * Each colour is null or a list taken from a Parcel; in this class the fields are set only by
     * the Parcel constructor.
     */
    private ArrayList<Integer> polygonDrawColor;
    private ArrayList<Integer> polygonFillColor;
    private ArrayList<Integer> polygonOutlineColor;
    private ArrayList<Integer> radiusDrawColor;
    private ArrayList<Integer> radiusFillColor;
    private ArrayList<Integer> radiusOutlineColor;

    /**
     * Hands the raw list, which may be null, straight to Style.rgbaToColor; what a null list
     * yields is decided there.
     */
    public Integer getPolygonDrawColor() {
        return Style.rgbaToColor(this.polygonDrawColor);
    }

    public Integer getPolygonFillColor() {
        return Style.rgbaToColor(this.polygonFillColor);
    }

    public Integer getPolygonOutlineColor() {
        return Style.rgbaToColor(this.polygonOutlineColor);
    }

    public Integer getRadiusDrawColor() {
        return Style.rgbaToColor(this.radiusDrawColor);
    }

    public Integer getRadiusFillColor() {
        return Style.rgbaToColor(this.radiusFillColor);
    }

    public Integer getRadiusOutlineColor() {
        return Style.rgbaToColor(this.radiusOutlineColor);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors; only bytes and Integer lists
        // are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.polygonDrawColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.polygonDrawColor);
        }
        if (this.polygonFillColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.polygonFillColor);
        }
        if (this.polygonOutlineColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.polygonOutlineColor);
        }
        if (this.radiusDrawColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.radiusDrawColor);
        }
        if (this.radiusFillColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.radiusFillColor);
        }
        if (this.radiusOutlineColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.radiusOutlineColor);
        }
    }

    /**
     * A Parcel has no field names, so the fields must be read in exactly the order they were
     * written; one pair read out of place shifts every later field. Any flag other than 1 counts
     * as absent.
     */
    protected StyleMap(Parcel in) {
        if (in.readByte() == 1) {
            this.polygonDrawColor = new ArrayList<Integer>();
            in.readList(this.polygonDrawColor, Integer.class.getClassLoader());
        } else {
            this.polygonDrawColor = null;
        }
        if (in.readByte() == 1) {
            this.polygonFillColor = new ArrayList<Integer>();
            in.readList(this.polygonFillColor, Integer.class.getClassLoader());
        } else {
            this.polygonFillColor = null;
        }
        if (in.readByte() == 1) {
            this.polygonOutlineColor = new ArrayList<Integer>();
            in.readList(this.polygonOutlineColor, Integer.class.getClassLoader());
        } else {
            this.polygonOutlineColor = null;
        }
        if (in.readByte() == 1) {
            this.radiusDrawColor = new ArrayList<Integer>();
            in.readList(this.radiusDrawColor, Integer.class.getClassLoader());
        } else {
            this.radiusDrawColor = null;
        }
        if (in.readByte() == 1) {
            this.radiusFillColor = new ArrayList<Integer>();
            in.readList(this.radiusFillColor, Integer.class.getClassLoader());
        } else {
            this.radiusFillColor = null;
        }
        if (in.readByte() == 1) {
            this.radiusOutlineColor = new ArrayList<Integer>();
            in.readList(this.radiusOutlineColor, Integer.class.getClassLoader());
        } else {
            this.radiusOutlineColor = null;
        }
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling; newArray
     * returns an array of nulls.
     */
    public static final Parcelable.Creator<StyleMap> CREATOR = new Parcelable.Creator<StyleMap>() {
        @Override
        public StyleMap createFromParcel(Parcel source) {
            return new StyleMap(source);
        }

        @Override
        public StyleMap[] newArray(int size) {
            return new StyleMap[size];
        }
    };
}
