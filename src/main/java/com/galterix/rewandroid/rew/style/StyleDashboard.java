/*
 * Holds six dashboard colour settings, each an optional list of integers, and carries them across
 * Android parcels. The constructor reads the fields and writeToParcel writes them in one fixed
 * order. Each field is a presence byte followed by the list when present, so the two methods must
 * stay in step. Each getter passes its list to Style.rgbaToColor and returns what that yields, and
 * the raw lists stay private.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleDashboard implements Parcelable {
    /**
     * Each list field is either null or a list of Integer values restored from a parcel, and no
     * getter hands the list itself out.
     */
    private ArrayList<Integer> backgroundColor;
    /**
     * The sole constructor reassigns this field, so after construction it holds either a freshly
     * read list or null, never this initial empty list.
     */
    private ArrayList<Integer> complianceBackgroundColor = new ArrayList<>();
    private ArrayList<Integer> complianceTextColor = new ArrayList<>();
    private ArrayList<Integer> iconColor = new ArrayList<>();
    private ArrayList<Integer> badgeBackgroundColor;
    private ArrayList<Integer> badgeTextColor;

    /**
     * The field order here is the wire format: background, compliance background, compliance text,
     * icon, badge background, badge text. A reordered or skipped read shifts every later field
     * onto the wrong bytes.
     */
    protected StyleDashboard(Parcel in) {
        // A leading 1 means a list follows. Any other byte leaves the field null and consumes
        // nothing more, which matches the 0 that writeToParcel emits for a null field.
        if (in.readByte() == 1) {
            backgroundColor = new ArrayList<Integer>();
            // Integer's class loader is passed so that readList can rebuild the boxed element
            // values.
            in.readList(backgroundColor, Integer.class.getClassLoader());
        }else {
            backgroundColor = null;
        }
        if (in.readByte() == 1) {
            complianceBackgroundColor = new ArrayList<Integer>();
            in.readList(complianceBackgroundColor, Integer.class.getClassLoader());
        }else {
            complianceBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            complianceTextColor = new ArrayList<Integer>();
            in.readList(complianceTextColor, Integer.class.getClassLoader());
        }else {
            complianceTextColor = null;
        }
        if (in.readByte() == 1) {
            iconColor = new ArrayList<Integer>();
            in.readList(iconColor, Integer.class.getClassLoader());
        }else {
            iconColor = null;
        }
        if (in.readByte() == 1) {
            badgeBackgroundColor = new ArrayList<Integer>();
            in.readList(badgeBackgroundColor, Integer.class.getClassLoader());
        }else {
            badgeBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            badgeTextColor = new ArrayList<Integer>();
            in.readList(badgeTextColor, Integer.class.getClassLoader());
        }else {
            badgeTextColor = null;
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: with backgroundColor null and complianceBackgroundColor holding three values,
        // the parcel begins with byte 0, then byte 1 and that three-element list. The presence
        // byte lets a null field come back as null instead of as an empty list.
        if (backgroundColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(backgroundColor);
        }
        if (complianceBackgroundColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(complianceBackgroundColor);
        }
        if (complianceTextColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(complianceTextColor);
        }
        if (iconColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(iconColor);
        }
        if (badgeBackgroundColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(badgeBackgroundColor);
        }
        if (badgeTextColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(badgeTextColor);
        }
    }

    /**
     * Zero declares that the contents carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field to rebuild instances. createFromParcel goes through the protected
     * constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<StyleDashboard> CREATOR = new Creator<StyleDashboard>() {
        @Override
        public StyleDashboard createFromParcel(Parcel in) {
            return new StyleDashboard(in);
        }

        @Override
        public StyleDashboard[] newArray(int size) {
            return new StyleDashboard[size];
        }
    };

    /**
     * Passes the list, possibly null, to Style.rgbaToColor and returns its result. The other
     * getters follow the same pattern with their own fields.
     */
    public Integer getBackgroundColor() {
        return Style.rgbaToColor(backgroundColor);
    }

    public Integer getComplianceBackgroundColor() {
        return Style.rgbaToColor(complianceBackgroundColor);
    }

    public Integer getComplianceTextColor() {
        return Style.rgbaToColor(complianceTextColor);
    }

    public Integer getIconColor() {
        return Style.rgbaToColor(iconColor);
    }

    public Integer getBadgeBackgroundColor() {
        return Style.rgbaToColor(badgeBackgroundColor);
    }

    public Integer getBadgeTextColor() {
        return Style.rgbaToColor(badgeTextColor);
    }

}
