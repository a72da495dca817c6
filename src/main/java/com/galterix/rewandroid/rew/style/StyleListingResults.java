/*
 * Carries two optional compliance colour lists and nine button identifier strings for a
 * listing-results view through Android parcels. The lists go first, each as a presence byte plus
 * the list when present, then the strings in a fixed order. The constructor reads them back in
 * exactly that order. Colour getters convert through Style.rgbaToColor, while the identifier
 * getters return the stored strings.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleListingResults implements Parcelable {
    private ArrayList<Integer> complianceBackgroundColor;
    private ArrayList<Integer> complianceTextColor;
    private String btnRefineId;
    private String btnSortId;
    private String btnSaveId;
    private String btnViewtoggleId;
    private String btnDrawmenuId;
    private String btnDrawcancelId;
    private String btnClearId;
    private String btnDistanceId;
    private String btnUpdateId;

    /**
     * The two list blocks must be read before the strings, because writeToParcel emits them first.
     */
    protected StyleListingResults(Parcel in) {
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
        // Nine strings follow with no markers, and their positions alone identify them, so
        // reordering any read or write swaps identifiers. readString returns null where null was
        // written.
        btnRefineId = in.readString();
        btnSortId = in.readString();
        btnSaveId = in.readString();
        btnViewtoggleId = in.readString();
        btnDrawmenuId = in.readString();
        btnDrawcancelId = in.readString();
        btnClearId = in.readString();
        btnDistanceId = in.readString();
        btnUpdateId = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: with complianceBackgroundColor null and complianceTextColor holding two values,
        // the stream is byte 0, byte 1, the two-element list, then the nine strings.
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
        dest.writeString(btnRefineId);
        dest.writeString(btnSortId);
        dest.writeString(btnSaveId);
        dest.writeString(btnViewtoggleId);
        dest.writeString(btnDrawmenuId);
        dest.writeString(btnDrawcancelId);
        dest.writeString(btnClearId);
        dest.writeString(btnDistanceId);
        dest.writeString(btnUpdateId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected constructor, and newArray returns an array of null
     * slots.
     */
    public static final Creator<StyleListingResults> CREATOR = new Creator<StyleListingResults>() {
        @Override
        public StyleListingResults createFromParcel(Parcel in) {
            return new StyleListingResults(in);
        }

        @Override
        public StyleListingResults[] newArray(int size) {
            return new StyleListingResults[size];
        }
    };

    /**
     * Returns Style.rgbaToColor's result for the list and passes null on when the field is null.
     */
    public Integer getComplianceBackgroundColor() {
        return Style.rgbaToColor(complianceBackgroundColor);
    }

    public Integer getComplianceTextColor() {
        return Style.rgbaToColor(complianceTextColor);
    }




    public String getBtnSaveId() {
        return btnSaveId;
    }

    public String getBtnViewtoggleId() {
        return btnViewtoggleId;
    }

    public String getBtnUpdateId() {
        return btnUpdateId;
    }
}
