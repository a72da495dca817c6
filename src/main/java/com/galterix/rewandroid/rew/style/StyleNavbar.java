/*
 * Holds the colours for a navigation bar, each as an optional list of Integer components, and
 * carries them across Android Parcels. Getters convert a stored list through Style.rgbaToColor
 * when called. The status-bar getter alone checks for null first and returns null itself.
 * writeToParcel and the Parcel constructor use the same order of presence-byte-and-list pairs, so
 * both must change together.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleNavbar implements Parcelable {
    /**
     * Fields are null or Parcel-decoded lists; only the Parcel constructor assigns them here.
     */
    private ArrayList<Integer> barTintColor;
    private ArrayList<Integer> tintColor;
    private ArrayList<Integer> titleColor;
    private ArrayList<Integer> tabSliderColor;
    private ArrayList<Integer> iconColor;
    private ArrayList<Integer> statusBarColor;

    public Integer getBarTintColor() {
        return Style.rgbaToColor(this.barTintColor);
    }

    public Integer getTitleColor() {
        return Style.rgbaToColor(this.titleColor);
    }

    public Integer getTabSliderColor() {
        return Style.rgbaToColor(this.tabSliderColor);
    }

    public Integer getIconColor() {
        return Style.rgbaToColor(this.iconColor);
    }

    public Integer getStatusBarColor() {
        // When no status-bar colour was sent, returns null here without calling Style.rgbaToColor,
        // so callers can tell "unset" apart from a converted value.
        if (this.statusBarColor != null) {
            return Style.rgbaToColor(this.statusBarColor);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.barTintColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.barTintColor);
        }
        if (this.tintColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.tintColor);
        }
        if (this.titleColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.titleColor);
        }
        if (this.tabSliderColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.tabSliderColor);
        }
        if (this.iconColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.iconColor);
        }
        if (this.statusBarColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.statusBarColor);
        }
    }

    /**
     * The read order mirrors writeToParcel exactly. A flag of 1 is followed by a list read into a
     * fresh ArrayList; any other flag leaves the field null.
     */
    protected StyleNavbar(Parcel in) {
        if (in.readByte() == 1) {
            this.barTintColor = new ArrayList<Integer>();
            in.readList(this.barTintColor, Integer.class.getClassLoader());
        } else {
            this.barTintColor = null;
        }
        if (in.readByte() == 1) {
            this.tintColor = new ArrayList<Integer>();
            in.readList(this.tintColor, Integer.class.getClassLoader());
        } else {
            this.tintColor = null;
        }
        if (in.readByte() == 1) {
            this.titleColor = new ArrayList<Integer>();
            in.readList(this.titleColor, Integer.class.getClassLoader());
        } else {
            this.titleColor = null;
        }
        if (in.readByte() == 1) {
            this.tabSliderColor = new ArrayList<Integer>();
            in.readList(this.tabSliderColor, Integer.class.getClassLoader());
        } else {
            this.tabSliderColor = null;
        }
        if (in.readByte() == 1) {
            this.iconColor = new ArrayList<Integer>();
            in.readList(this.iconColor, Integer.class.getClassLoader());
        } else {
            this.iconColor = null;
        }
        if (in.readByte() == 1) {
            this.statusBarColor = new ArrayList<Integer>();
            in.readList(this.statusBarColor, Integer.class.getClassLoader());
        } else {
            this.statusBarColor = null;
        }
    }

    /**
     * Required public static CREATOR that Android uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<StyleNavbar> CREATOR = new Parcelable.Creator<StyleNavbar>() {
        @Override
        public StyleNavbar createFromParcel(Parcel source) {
            return new StyleNavbar(source);
        }

        @Override
        public StyleNavbar[] newArray(int size) {
            return new StyleNavbar[size];
        }
    };
}
