/*
 * Concrete listing that adds subtitle text plus unread and recommended flags, parcelled after the
 * inherited fields. Its equals and hashCode come from Listing and compare only Listing's fields.
 */
package com.galterix.rewandroid.rew.listing;

import android.os.Parcel;
import android.os.Parcelable;

public class ListingResult extends Listing implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Creator<ListingResult> CREATOR = new Creator<ListingResult>() {
        @Override
        public ListingResult createFromParcel(Parcel in) {
            return new ListingResult(in);
        }

        @Override
        public ListingResult[] newArray(int size) {
            return new ListingResult[size];
        }
    };
    protected String subtitle;
    protected String subtitleAlt;
    protected String subtitleDetails;
    private boolean unread;
    private boolean recommended;

    public ListingResult() {
    }

    public boolean isUnread() {
        return unread;
    }

    /**
     * super must read first because the inherited fields come first in the Parcel; the remaining
     * reads follow writeToParcel's order exactly.
     */
    protected ListingResult(Parcel in) {
        super(in);
        unread = in.readByte() != 0;
        subtitle = in.readString();
        subtitleAlt = in.readString();
        subtitleDetails = in.readString();
        recommended = in.readByte() != 0;
    }

    /**
     * Writes unread first and recommended last to match the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (unread ? 1 : 0));
        dest.writeString(subtitle);
        dest.writeString(subtitleAlt);
        dest.writeString(subtitleDetails);
        dest.writeByte((byte) (recommended ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
