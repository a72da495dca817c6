/*
 * Parcelable map center for a feed, kept as latitude and longitude doubles and turned into a
 * Google Maps LatLng on demand.
 */
package com.galterix.rewandroid.rew.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.galterix.rewandroid.map.MapConstants;

public class FeedMapCenter implements Parcelable {
    private double lat = 0,
                   lng = 0;

    protected FeedMapCenter(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public LatLng getLatLng() {
        // Treats a zero in either coordinate as unset and falls back to
        // MapConstants.getDefaultCenter. For example, lat 40.7 with lng 0 gives the default
        // center, not (40.7, 0).
        return (this.lat != 0 && this.lng != 0) ? new LatLng(this.lat, this.lng) : MapConstants.getDefaultCenter();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedMapCenter> CREATOR = new Creator<FeedMapCenter>() {
        @Override
        public FeedMapCenter createFromParcel(Parcel in) {
            return new FeedMapCenter(in);
        }

        @Override
        public FeedMapCenter[] newArray(int size) {
            return new FeedMapCenter[size];
        }
    };
}
