/*
 * Describes a radius search centered on a device Location, with the distance fixed at 1.0. Query
 * parameters, parceling and equality come from RadiusShape; only the type tag and toString differ.
 */
package com.galterix.rewandroid.model.search.dynamic_search.shape;

import android.location.Location;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class CurrentLocationShape extends RadiusShape implements Parcelable {
    public CurrentLocationShape(Location location) {
        this.setShapeType(ShapeType.CURRENT_LOCATION);
        this.radiusCenter = new LatLng(location.getLatitude(), location.getLongitude());
        this.radiusDistance = 1.0;
    }

    @Override
    public String toString() {
        return "Current Location Shape centered at " + this.radiusCenter.toString() + ", distance of " + this.radiusDistance.toString();
    }
}
