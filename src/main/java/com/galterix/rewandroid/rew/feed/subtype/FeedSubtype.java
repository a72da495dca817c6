/*
 * Carries a type string and its list of FeedSubtypeOption entries across Android Parcels.
 * writeToParcel emits the type and then the typed option list, and the Parcel constructor reads
 * them back in that order, so the two must change together.
 */
package com.galterix.rewandroid.rew.feed.subtype;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeedSubtype implements Parcelable {

    private String type;
    /**
     * Starts as an empty list so that readTypedList in the Parcel constructor has a list to fill.
     */
    private ArrayList<FeedSubtypeOption> values = new ArrayList<>();

    protected FeedSubtype(Parcel in) {
        type = in.readString();
        in.readTypedList(values, FeedSubtypeOption.CREATOR);
    }

    public static final Creator<FeedSubtype> CREATOR = new Creator<FeedSubtype>() {
        @Override
        public FeedSubtype createFromParcel(Parcel in) {
            return new FeedSubtype(in);
        }

        @Override
        public FeedSubtype[] newArray(int size) {
            return new FeedSubtype[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(values);
    }
}
