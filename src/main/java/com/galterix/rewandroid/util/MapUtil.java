package com.galterix.rewandroid.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

/**
 * Google Maps helper class
 */
public class MapUtil {

    public static LatLngBounds extendBounds(LatLngBounds bounds) {

        LatLng northeast = bounds.northeast;
        LatLng southwest = bounds.southwest;

        // threshold of 20 meters if bounds too small
        // otherwise threshold of 5% of the diagonal distance of the bounds
        float[] distance = new float[2];
        Location.distanceBetween(northeast.latitude, northeast.longitude, southwest.latitude, southwest.longitude,
                distance);

        // For example, a 1000m diagonal gives a 50m margin, while a 200m diagonal gives 10m,
        // raised to the 20m floor.
        double threshold = distance[0] * 0.05;
        if (threshold < 20.0) {
            threshold = 20.0;
        }

        // Bearing 45 moves the corner outward to the north-east and -135 moves it outward to the
        // south-west, so both corners grow the box.
        northeast = SphericalUtil.computeOffset(northeast, threshold, 45.0); // add threshold to north eastern corner
        southwest = SphericalUtil.computeOffset(southwest, threshold, -135.0); // substract threshold from south
        // western corner

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(northeast);
        builder.include(southwest);

        return builder.build();

    }

}
