/*
 * Holds one title and value pair inside a listing details section and parcels both strings.
 */
package com.galterix.rewandroid.rew.listing.details.section;

import android.os.Parcel;
import android.os.Parcelable;

public class ListingDetailsSectionItem implements Parcelable {

    private String title;
    private String value;

    public String getTitle() {
        return this.title;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Reads title before value, the same order in which writeToParcel writes them; swapping either
     * side would exchange the two strings after a round trip. Either string may be null, since
     * Parcel strings carry null.
     */
    protected ListingDetailsSectionItem(Parcel in) {
        this.title = in.readString();
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.value);
    }

    public static final Parcelable.Creator<ListingDetailsSectionItem> CREATOR = new Parcelable.Creator<ListingDetailsSectionItem>() {
        @Override
        public ListingDetailsSectionItem createFromParcel(Parcel in) {
            return new ListingDetailsSectionItem(in);
        }

        @Override
        public ListingDetailsSectionItem[] newArray(int size) {
            return new ListingDetailsSectionItem[size];
        }
    };

}
