// Stands in for the Google Maps Android API's CameraUpdate, because that SDK (AndroidX-based, needing Play services
// at run time) is not usable here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera change made by {@link CameraUpdateFactory}, applied by {@link GoogleMap#moveCamera} and
 * {@link GoogleMap#animateCamera}.
 */
public final class CameraUpdate {

    interface Change {
        /**
         * The new camera; its zoom is clamped by the map afterwards.
         */
        CameraPosition apply(CameraPosition current, GoogleMap map);
    }

    /** True when the change fits something into the map view, so it cannot be worked out before layout. */
    final boolean needsViewSize;
    final Change change;

    CameraUpdate(boolean needsViewSize, Change change) {
        this.needsViewSize = needsViewSize;
        this.change = change;
    }
}
