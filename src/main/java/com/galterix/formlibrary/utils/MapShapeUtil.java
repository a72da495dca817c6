/*
 * Map geometry helpers: bounding a polygon and converting between meters and miles at 1609.344
 * meters per mile.
 */
package com.galterix.formlibrary.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galterix.formlibrary.model.form.field.map.shape.Polygon;

import java.util.List;

public class MapShapeUtil {

    /**
     * Every vertex is included in the builder. LatLngBounds.Builder.build throws when no point was
     * included, so a polygon without points fails here.
     */
    public static LatLngBounds getPolygonBounds(Polygon polygon) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        List<LatLng> points = polygon.toLatLngList();
        for (int i = 0; i < points.size(); i++) {
            builder.include(points.get(i));
        }
        return builder.build();
    }

    /**
     * Example: 3218.688 meters gives 2.0 miles.
     */
    public static double ConvertMetersToMiles(double meters) {
        return meters / 1609.344;
    }

    public static double ConvertMilesToMeters(double miles) {
        return miles * 1609.344;
    }
}
