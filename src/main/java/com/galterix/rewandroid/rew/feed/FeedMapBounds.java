/*
 * Parcelable holder for a feed's map bounds as two strings, ne and sw. Its one constructor reads
 * them from a Parcel via CREATOR.
 */
package com.galterix.rewandroid.rew.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedMapBounds implements Parcelable {
    private String ne;
    private String sw;

    protected FeedMapBounds(Parcel in) {
        ne = in.readString();
        sw = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: ne first, then sw.
        dest.writeString(ne);
        dest.writeString(sw);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedMapBounds> CREATOR = new Creator<FeedMapBounds>() {
        @Override
        public FeedMapBounds createFromParcel(Parcel in) {
            return new FeedMapBounds(in);
        }

        @Override
        public FeedMapBounds[] newArray(int size) {
            return new FeedMapBounds[size];
        }
    };
}
