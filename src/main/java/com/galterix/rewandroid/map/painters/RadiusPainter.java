/*
 * Draws a radius search shape as a circle on a Google map and returns a rectangle around it. paint
 * converts the shape's distance from miles to metres and adds the circle. It then passes the
 * circle's centre and diameter to getBounds, which finds the degree offsets that match the radius
 * by measuring distances over and over. clear removes the circle and rebuilds the options, and a
 * style set through setStyle is reapplied on each rebuild.
 */
package com.galterix.rewandroid.map.painters;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galterix.rewandroid.model.search.dynamic_search.shape.RadiusShape;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleMap;
import com.galterix.rewandroid.util.Util;

public class RadiusPainter extends Painter {
    private CircleOptions radiusOptions;
    private StyleMap styleMap = null;
    private Circle mapCircle = null;

    public RadiusPainter() {
        init();
    }

    public void init() {
        radiusOptions = new CircleOptions();
        radiusOptions.strokeWidth(8.0f);
        applyStyle();
    }

    /**
     * Returns false and does nothing when no circle is drawn. Otherwise it removes the circle and
     * starts over with fresh options that carry the stored style.
     */
    public boolean clear() {
        if (mapCircle != null) {
            mapCircle.remove();
            mapCircle = null;
            init();
            return true;
        }
        return false;
    }

    /**
     * Accepts RADIUS and CURRENT_LOCATION shapes and casts both to RadiusShape. Any other type, or
     * a shape with no centre, returns null and draws nothing.
     */
    public LatLngBounds paint(SearchShape shape, GoogleMap mMap) {

        if ((shape.getShapeType() != SearchShape.ShapeType.RADIUS) &&
                (shape.getShapeType() != SearchShape.ShapeType.CURRENT_LOCATION)) {
            return null;
        }

        RadiusShape radiusShape = (RadiusShape) shape;

        if (radiusShape.getRadiusCenter() != null) {
            radiusOptions.center(radiusShape.getRadiusCenter());
            radiusOptions.radius(Util.ConvertMilesToMeters(radiusShape.getRadiusDistance()));
            mapCircle = mMap.addCircle(radiusOptions);

            // Width and height are passed as the diameter because getBounds halves them back to
            // the radius. For example, a 500 m circle is passed as 1000 by 1000, and getBounds
            // searches for 500 m offsets.
            return getBounds(mapCircle.getCenter(), (float) mapCircle.getRadius() * 2, (float) mapCircle.getRadius() * 2);
        }
        return null;

    }

    public void setStyle(Style style) {
        this.styleMap = style.getMap();
        applyStyle();
    }

    /**
     * Same colour handling as the polygon painter, but reads the radius outline and fill colours
     * from the style map.
     */
    public void applyStyle() {
        if (styleMap != null) {
            Integer mapCircleColor = styleMap.getRadiusOutlineColor();
            Integer mapCircleFillColor = styleMap.getRadiusFillColor();

            if (mapCircleColor != null) {
                radiusOptions.strokeColor(mapCircleColor);
            }
            if (mapCircleFillColor != null) {
                radiusOptions.fillColor(Style.setColorTransparency(mapCircleFillColor, 0.8));
            }
        }
    }

    /**
     * Finds the degree offsets by measurement, not by formula. It looks for the offsets at which
     * Location.distanceBetween reports half the width east of the centre and half the height north
     * and south of it, then returns the box through those points.
     */
    public LatLngBounds getBounds(LatLng center, float height, float width) {
        // m is for meters
        final float mWidth = width / 2;
        final float mHeight = height / 2;

        LatLngBounds.Builder builder = LatLngBounds.builder();

        // Location.distanceBetween writes the metres between the two points into element 0. All
        // three searches reuse this array.
        float distance[] = new float[1];

        // Tolerance as a fraction of the target. For a 500 m half-width, each loop ends once the
        // measured distance is within 5 m.
        final float precision = .01f;

        // search the longitude offset first, then the latitude offsets above and below the center
        {
            double last = 0;

            double longitude = 1;

            // While this is true, an offset that falls short is doubled to overshoot quickly.
            // After the first overshoot, the search narrows between the last short offset and the
            // current one.
            boolean firstStage = true;
            // calc longitude
            do {
                // Only the eastward offset is measured; the same value is mirrored to the west
                // below.
                Location.distanceBetween(center.latitude, center.longitude, center.latitude, center.longitude + (longitude), distance);
                float difference = distance[0] - mWidth;
                // Example at the equator, where a degree of longitude is about 111 km, with a 500
                // m target. The starting offset of 1 degree overshoots, so it halves to 0.5, 0.25
                // and so on while last stays 0. It first falls short at about 0.0039 degrees. From
                // there a short step moves up by half its gap to last and a long step moves down
                // by half, settling near 0.0045 degrees.
                if (difference < 0) {
                    // find a rough estimate for how far away we should be
                    // After the first stage, we find the value inbetween
                    double temp = (firstStage ? (longitude * 2) : (longitude + (longitude - last) / 2));
                    last = longitude;
                    longitude = temp;
                } else {
                    // find the value inbetween right now
                    longitude -= (longitude - last) / 2;
                    firstStage = false;
                }
            } while (Math.abs(distance[0] - mWidth) > mWidth * precision);

            // The eastern offset is used for the western edge as well.
            builder.include(new LatLng(center.latitude, center.longitude + longitude));
            builder.include(new LatLng(center.latitude, center.longitude - longitude));
        }

        {
            double last = 0;


            double latitude = 1;

            boolean firstStage = true;

            // calc latitude above the center
            do {
                // Same doubling-then-narrowing scheme as the longitude search, measured due north
                // along the centre's meridian.
                Location.distanceBetween(center.latitude, center.longitude, center.latitude + latitude, center.longitude, distance);
                float difference = distance[0] - mHeight;
                if (difference < 0) {
                    double temp = (firstStage ? (latitude * 2) : (latitude + (latitude - last) / 2));
                    last = latitude;
                    latitude = temp;
                } else {
                    latitude -= (latitude - last) / 2;
                    firstStage = false;
                }
            } while (Math.abs(distance[0] - mHeight) > mHeight * precision);

            builder.include(new LatLng(center.latitude + latitude, center.longitude));
        }

        {
            // South is searched on its own rather than reusing the northern offset, so each edge
            // uses the distance measured in its own direction.
            double latitudeBelow = 1;
            double last = 0;

            boolean firstStage = true;

            // calc latitude below the center
            do {
                Location.distanceBetween(center.latitude, center.longitude, center.latitude - latitudeBelow, center.longitude, distance);
                float difference = distance[0] - mHeight;
                if (difference < 0) {
                    double temp = (firstStage ? (latitudeBelow * 2) : (latitudeBelow + (latitudeBelow - last) / 2));
                    last = latitudeBelow;
                    latitudeBelow = temp;
                } else {
                    latitudeBelow -= (latitudeBelow - last) / 2;
                    firstStage = false;
                }
            } while (Math.abs(distance[0] - mHeight) > mHeight * precision);

            builder.include(new LatLng(center.latitude - latitudeBelow, center.longitude));
        }

        // The box is built from four points: east, west, north and south of the centre.
        return builder.build();
    }
}
