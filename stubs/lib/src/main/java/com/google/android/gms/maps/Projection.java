// Stands in for the Google Maps Android API's Projection, because that SDK (AndroidX-based, needing Play services
// at run time) is not usable here.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen pixels to map positions for the camera, view size and padding at the time the map made it (later camera
 * moves don't change it, so it may be used off the main thread). Web Mercator, 256-pixel tiles; the camera target
 * is at the centre of the view inside the padding. Tilt and bearing are not modelled.
 */
public final class Projection {

    private final double worldSize;
    private final double targetX;
    private final double targetY;
    private final double centerX;
    private final double centerY;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final LatLng target;

    Projection(CameraPosition camera, int width, int height, int paddingLeft, int paddingTop, int paddingRight,
               int paddingBottom) {
        this.worldSize = WebMercator.worldSize(camera.zoom);
        this.targetX = WebMercator.x(camera.target.longitude) * worldSize;
        this.targetY = WebMercator.y(camera.target.latitude) * worldSize;
        this.left = Math.min(paddingLeft, width);
        this.top = Math.min(paddingTop, height);
        this.right = Math.max(left, width - paddingRight);
        this.bottom = Math.max(top, height - paddingBottom);
        this.centerX = (left + right) / 2.0;
        this.centerY = (top + bottom) / 2.0;
        this.target = camera.target;
    }

    public LatLng fromScreenLocation(Point point) {
        double x = targetX + (point.x - centerX);
        double y = targetY + (point.y - centerY);
        return new LatLng(WebMercator.latitude(y / worldSize), WebMercator.longitude(x / worldSize));
    }

    /**
     * The area inside the map's padding. When it is wider than the world, it spans all longitudes; an empty
     * view gives bounds holding only the camera target.
     */
    public VisibleRegion getVisibleRegion() {
        if (right <= left || bottom <= top) {
            return new VisibleRegion(new LatLngBounds(target, target));
        }
        double north = WebMercator.latitude((targetY + (top - centerY)) / worldSize);
        double south = WebMercator.latitude((targetY + (bottom - centerY)) / worldSize);
        double westX = targetX + (left - centerX);
        double eastX = targetX + (right - centerX);
        double west;
        double east;
        if (eastX - westX >= worldSize) {
            west = -180.0;
            east = 180.0;
        } else {
            west = WebMercator.longitude(westX / worldSize);
            east = WebMercator.longitude(eastX / worldSize);
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }
}
