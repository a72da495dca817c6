// Stands in for the Google Maps Android API's LatLngBounds, because that SDK (AndroidX-based, needing Play services
// at run time) is not usable here.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An immutable latitude/longitude rectangle. When southwest.longitude is greater than northeast.longitude the
 * rectangle crosses the 180th meridian.
 */
public final class LatLngBounds implements Parcelable {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * @throws IllegalArgumentException if the southern latitude is above the northern one
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest == null || northeast == null) {
            throw new NullPointerException("southwest and northeast must not be null");
        }
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && longitudeWithin(southwest.longitude, northeast.longitude, point.longitude);
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double west = southwest.longitude;
        double east = northeast.longitude;
        // Across the 180th meridian the east edge is taken one turn further on; LatLng wraps the result back.
        double lng = (west <= east) ? (west + east) / 2.0 : (west + east + 360.0) / 2.0;
        return new LatLng(lat, lng);
    }

    static boolean longitudeWithin(double west, double east, double lng) {
        if (west <= east) {
            return west <= lng && lng <= east;
        }
        return lng >= west || lng <= east;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        southwest.writeToParcel(dest, flags);
        northeast.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<LatLngBounds> CREATOR = new Parcelable.Creator<LatLngBounds>() {
        @Override
        public LatLngBounds createFromParcel(Parcel in) {
            LatLng sw = LatLng.CREATOR.createFromParcel(in);
            return new LatLngBounds(sw, LatLng.CREATOR.createFromParcel(in));
        }

        @Override
        public LatLngBounds[] newArray(int size) {
            return new LatLngBounds[size];
        }
    };

    /**
     * Grows the smallest rectangle holding every included point. A point outside the current longitude span
     * extends whichever side (east or west) needs the shorter turn.
     */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder() {
        }

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!longitudeWithin(west, east, lng)) {
                double eastward = positiveDegrees(lng - east);
                double westward = positiveDegrees(west - lng);
                if (westward < eastward) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        /**
         * @throws IllegalStateException if no point was included
         */
        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }

        private static double positiveDegrees(double degrees) {
            return ((degrees % 360.0) + 360.0) % 360.0;
        }
    }
}
