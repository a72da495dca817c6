/*
 * Wraps a visible map rectangle as a search shape and turns it into query parameters. The
 * rectangle is kept in the bounds field inherited from SearchShape, so parceling adds nothing
 * beyond the base class: the type tag and bounds are all that round-trip.
 */
package com.galterix.rewandroid.model.search.dynamic_search.shape;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MapBounds extends SearchShape implements Parcelable {
    private final String MAP_NE = "ne";
    private final String MAP_SW = "sw";

    public MapBounds(Parcel in) {
        super(in);
    }

    public MapBounds(LatLngBounds bounds) {
        this.setShapeType(ShapeType.MAP_BOUNDS);
        this.setBounds(bounds);
    }

    public static final Parcelable.Creator<MapBounds> CREATOR = new Parcelable.Creator<MapBounds>() {
        public MapBounds createFromParcel(Parcel in) {
            return new MapBounds(in);
        }

        public MapBounds[] newArray(int size) {
            return new MapBounds[size];
        }
    };

    /**
     * Emits a bounds flag, both corners as "lat,lng" and the rectangle's center. For ne
     * (40.8,-73.9) and sw (40.7,-74.0) this gives map[ne]="40.8,-73.9", map[sw]="40.7,-74.0" and
     * map[latitude]="40.75". Null bounds yields an empty map.
     */
    public HashMap<String, String> toQueryMap() {
        // LinkedHashMap keeps the parameters in the order they are put.
        HashMap<String, String> queryMap = new LinkedHashMap<>();
        if (this.bounds != null) {
            queryMap.put("map[bounds]", "true");
            queryMap.put("map[" + MAP_NE + "]", bounds.northeast.latitude + "," + bounds.northeast.longitude);
            queryMap.put("map[" + MAP_SW + "]", bounds.southwest.latitude + "," + bounds.southwest.longitude);
            LatLng center = bounds.getCenter();
            queryMap.put("map[" + MAP_LATITUDE + "]", Double.toString(center.latitude));
            queryMap.put("map[" + MAP_LONGITUDE + "]", Double.toString(center.longitude));
        }
        return queryMap;
    }

    @Override
    public String toString() {
        return "MapBounds [" + this.bounds.toString() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
