// Stands in for the Google Maps Android API's LatLng, because that SDK (AndroidX-based, needing Play services at
// run time) is not usable here.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An immutable point in degrees. Latitude is clamped to [-90, 90]; longitude is wrapped into [-180, 180].
 */
public final class LatLng implements Parcelable {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        // Longitudes of exactly -180 and 180 are both kept as given, and an out-of-range value
        // landing on -180 (540 wraps to -180) becomes 180, unlike the Maps library, which
        // normalizes longitude into [-180, 180).
        if (longitude >= -180.0 && longitude <= 180.0) {
            this.longitude = longitude;
        } else {
            // Into (-180, 180]: 190 becomes -170, -190 becomes 170.
            double wrapped = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
            this.longitude = (wrapped == -180.0) ? 180.0 : wrapped;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        long lat = Double.doubleToLongBits(latitude);
        long lng = Double.doubleToLongBits(longitude);
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            double lat = in.readDouble();
            return new LatLng(lat, in.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
