/*
 * Carries one summary row of a listing (a title, a data text and a nullable show flag) and parcels
 * those three values in a fixed order.
 */
package com.galterix.rewandroid.rew.listing.details.basic;

import android.os.Parcel;
import android.os.Parcelable;

public class ListingDetailsBasic implements Parcelable {

    private String title;
    /**
     * Has three states, true, false and null; ListingDetailsBasicBuilder displays a row only when
     * this is true.
     */
    private Boolean show;
    private String data;

    public String getTitle() {
        return this.title;
    }

    public Boolean isShow() {
        return this.show;
    }

    public String getData() {
        return this.data;
    }

    /**
     * The flag byte maps 0x02 to null, 0x00 to false and any other value to true, matching the
     * 0x02, 0x00 and 0x01 that writeToParcel writes.
     */
    protected ListingDetailsBasic(Parcel in) {
        this.title = in.readString();
        byte showTemp = in.readByte();
        this.show = showTemp == 0x02 ? null : showTemp != 0x00;
        this.data = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        if (this.show == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (this.show ? 0x01 : 0x00));
        }
        dest.writeString(this.data);
    }

    public static final Parcelable.Creator<ListingDetailsBasic> CREATOR = new Parcelable.Creator<ListingDetailsBasic>() {
        @Override
        public ListingDetailsBasic createFromParcel(Parcel in) {
            return new ListingDetailsBasic(in);
        }

        @Override
        public ListingDetailsBasic[] newArray(int size) {
            return new ListingDetailsBasic[size];
        }
    };
}
