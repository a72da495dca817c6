/*
 * Groups a header with its list of title/value items and parcels them, writing the list behind a
 * one-byte presence flag.
 */
package com.galterix.rewandroid.rew.listing.details.section;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ListingDetailsSection implements Parcelable {

    private String header;
    /**
     * Starts empty, yet becomes null after unparceling when the written flag was 0x00, so callers
     * of getValues can receive null.
     */
    private ArrayList<ListingDetailsSectionItem> values = new ArrayList<>();

    public String getHeader() {
        return this.header;
    }

    public ArrayList<ListingDetailsSectionItem> getValues() {
        return this.values;
    }

    /**
     * Reads the header, then the flag, then the items, in writeToParcel's order. Each item is
     * rebuilt through the ListingDetailsSectionItem creator, found via its class loader.
     */
    protected ListingDetailsSection(Parcel in) {
        this.header = in.readString();
        byte valuesValid = in.readByte();
        if (valuesValid == 0x01) {
            this.values = new ArrayList<>();
            in.readList(this.values, ListingDetailsSectionItem.class.getClassLoader());
        } else {
            this.values = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.header);
        if (this.values == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.values);
        }
    }

    public static final Parcelable.Creator<ListingDetailsSection> CREATOR = new Parcelable.Creator<ListingDetailsSection>() {
        @Override
        public ListingDetailsSection createFromParcel(Parcel in) {
            return new ListingDetailsSection(in);
        }

        @Override
        public ListingDetailsSection[] newArray(int size) {
            return new ListingDetailsSection[size];
        }
    };

}
