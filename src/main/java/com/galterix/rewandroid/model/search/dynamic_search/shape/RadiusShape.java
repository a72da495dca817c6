/*
 * Describes a circular search area given by a center and a distance. toQueryMap turns it into one
 * combined radius parameter plus the center coordinates. The center may be null and the distance
 * defaults to 0.0; in either case toQueryMap returns an empty map. Parcel data is the base fields
 * followed by the center and the distance.
 */
package com.galterix.rewandroid.model.search.dynamic_search.shape;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class RadiusShape extends SearchShape implements Parcelable {
    protected LatLng radiusCenter = null;
    /**
     * Boxed, so equals and hashCode go through Double; getRadiusDistance unboxes it.
     */
    protected Double radiusDistance = 0.0;

    public RadiusShape() {
        this.setShapeType(ShapeType.RADIUS);
    }

    public RadiusShape(Parcel in) {
        super(in);
        this.radiusCenter = in.readParcelable(LatLng.class.getClassLoader());
        this.radiusDistance = in.readDouble();
    }

    public RadiusShape(LatLng radiusCenter, double radiusDistance) {
        this.setShapeType(ShapeType.RADIUS);
        this.radiusCenter = radiusCenter;
        this.radiusDistance = radiusDistance;
    }

    public LatLng getRadiusCenter() {
        return this.radiusCenter;
    }

    public double getRadiusDistance() {
        return this.radiusDistance;
    }

    /**
     * For center (40.0,-74.0) and distance 1.5 this puts map[radius]="[\"40.0,-74.0,1.5\"]",
     * map[latitude]="40.0" and map[longitude]="-74.0"; buildSearchShape reads the radius string
     * back. A null center, or a distance of zero or less, yields no entries.
     */
    public HashMap<String, String> toQueryMap() {
        HashMap<String, String> queryMap = new LinkedHashMap<>();
        if (this.radiusCenter != null && this.radiusDistance > 0) {
            String combined = "[\"" + radiusCenter.latitude + "," + radiusCenter.longitude + "," + radiusDistance + "\"]";
            queryMap.put("map[radius]", combined);
            queryMap.put("map[" + MAP_LATITUDE + "]", Double.toString(this.radiusCenter.latitude));
            queryMap.put("map[" + MAP_LONGITUDE + "]", Double.toString(this.radiusCenter.longitude));
        }
        return queryMap;
    }

    @Override
    public String toString() {
        return "Radius Shape centered at " + String.valueOf(radiusCenter) + ", distance of " + radiusDistance.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        RadiusShape that = (RadiusShape) o;

        // Null-safe center comparison: two null centers count as a match.
        if (radiusCenter != null ? !radiusCenter.equals(that.radiusCenter) : that.radiusCenter != null) {
            return false;
        }
        // Double.equals treats two NaN values as equal and treats 0.0 and -0.0 as different.
        return radiusDistance.equals(that.radiusDistance);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (radiusCenter != null ? radiusCenter.hashCode() : 0);
        result = 31 * result + radiusDistance.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.radiusCenter, flags);
        // Must stay in step with the Parcel constructor, which reads the center and then the
        // distance after the base fields.
        dest.writeDouble(this.radiusDistance);
    }

    public static final Parcelable.Creator<RadiusShape> CREATOR = new Parcelable.Creator<RadiusShape>() {
        public RadiusShape createFromParcel(Parcel in) {
            return new RadiusShape(in);
        }

        public RadiusShape[] newArray(int size) {
            return new RadiusShape[size];
        }
    };
}
