/*
 * Describes a freeform polygon search area. The constructor copies the caller's points, closes the
 * ring and derives a center from the points' bounding box. toQueryMap flattens the ring into one
 * bracketed string plus that center. The Parcel path carries the base fields, then the center,
 * then the points, in that order.
 */
package com.galterix.rewandroid.model.search.dynamic_search.shape;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PolygonShape extends SearchShape implements Parcelable {
    private LatLng center;
    /**
     * Holds the closed ring after construction. The getter returns this list itself, so edits made
     * through it change the query output and equality but not the stored center.
     */
    private ArrayList<LatLng> polygonPoints = new ArrayList<>();

    public PolygonShape(Parcel in) {
        super(in);
        // Reads must follow writeToParcel's order: base fields, then center, then the typed point
        // list.
        this.center = in.readParcelable(LatLng.class.getClassLoader());
        this.polygonPoints = in.createTypedArrayList(LatLng.CREATOR);
    }

    public PolygonShape(List<LatLng> polygonPoints) {
        this.setShapeType(ShapeType.POLYGON);
        for (int i = 0; i < polygonPoints.size(); i++) {
            this.polygonPoints.add(i, polygonPoints.get(i));
        }
        // The ring is closed before the center is computed; the repeated first point lies inside
        // the same bounding box, so it does not change the center.
        connectEnds();
        findCenter();
    }

    public List<LatLng> getPolygonPoints() {
        return this.polygonPoints;
    }

    /**
     * Appends the first point when the last one differs, so [A,B,C] becomes [A,B,C,A] and
     * [A,B,C,A] stays as it is. Lists of zero or one point are left untouched.
     */
    private void connectEnds() {
        if (this.polygonPoints == null || this.polygonPoints.size() <= 1) {
            return;
        }
        if (!this.polygonPoints.get(0).equals(this.polygonPoints.get(this.polygonPoints.size() - 1))) {
            this.polygonPoints.add(this.polygonPoints.get(0));
        }
    }

    /**
     * Takes the center of the smallest LatLngBounds covering every point, not the polygon's
     * centroid. For example, points (1,2), (3,4) and (5,6) give center (3,4). An empty list throws
     * IllegalStateException from build().
     */
    private void findCenter() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygonPoints.size(); i++) {
            builder.include(polygonPoints.get(i));
        }
        LatLngBounds centerBounds = builder.build();
        this.center = centerBounds.getCenter();
    }

    /**
     * For (1,2), (3,4) and (5,6), the closed ring yields map[polygon]="[\"1.0 2.0,3.0 4.0,5.0
     * 6.0,1.0 2.0\"]": each point as "lat lng", commas between points, all wrapped in [" and "].
     * buildSearchShape parses this same format back.
     */
    public HashMap<String, String> toQueryMap() {
        HashMap<String, String> queryMap = new LinkedHashMap<>();
        if (this.polygonPoints.size() > 0) {
            String polyString = "[\"";
            for (LatLng point : this.polygonPoints) {
                polyString += point.latitude + " " + point.longitude + ",";
            }
            // Drops the trailing comma the loop leaves.
            polyString = polyString.substring(0, polyString.length() - 1);
            polyString += "\"]";

            queryMap.put("map[polygon]", polyString);
            queryMap.put("map[" + MAP_LATITUDE + "]", Double.toString(center.latitude));
            queryMap.put("map[" + MAP_LONGITUDE + "]", Double.toString(center.longitude));
        }
        return queryMap;
    }

    @Override
    public String toString() {
        return this.polygonPoints.size() + " point Polygon centered at " + center.toString();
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

        PolygonShape that = (PolygonShape) o;

        if (!polygonPoints.equals(that.polygonPoints)) {
            return false;
        }
        return center.equals(that.center);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + polygonPoints.hashCode();
        result = 31 * result + center.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(center, flags);
        dest.writeTypedList(this.polygonPoints);
    }

    public static final Parcelable.Creator<PolygonShape> CREATOR = new Parcelable.Creator<PolygonShape>() {
        public PolygonShape createFromParcel(Parcel in) {
            return new PolygonShape(in);
        }

        public PolygonShape[] newArray(int size) {
            return new PolygonShape[size];
        }
    };
}
