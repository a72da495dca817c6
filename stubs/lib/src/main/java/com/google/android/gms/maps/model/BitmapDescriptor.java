// Stands in for the Google Maps Android API's BitmapDescriptor, because that SDK (AndroidX-based, needing Play
// services at run time) is not usable here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image: either a bitmap or a drawable resource id, kept as given (nothing is drawn here).
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return bitmap != null
                ? "BitmapDescriptor{bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "}"
                : "BitmapDescriptor{resource 0x" + Integer.toHexString(resourceId) + "}";
    }
}
