/*
 * Supplies the fallback map center as a new LatLng on each call.
 */
package com.galterix.rewandroid.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Constants
 */

public class MapConstants {

    public static LatLng getDefaultCenter() {
        return new LatLng(39.5, -98.35);
    }
}
