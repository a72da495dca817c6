// Part of the stand-in for the Google Maps Android API, because that SDK (AndroidX-based, needing Play services at
// run time) is not usable here.
package com.google.android.gms.maps;

/**
 * Web Mercator maths for the stand-in map. x and y are fractions of the world's width and height: x runs east
 * from longitude -180, y runs south from latitude MAX_LATITUDE. At zoom z the world is 256 * 2^z pixels square.
 */
final class WebMercator {

    /** The latitude at which the square world ends (y = 0 or 1). */
    static final double MAX_LATITUDE = Math.toDegrees(Math.atan(Math.sinh(Math.PI)));

    static final int TILE_SIZE = 256;

    private WebMercator() {
    }

    static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2.0, zoom);
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    /** Not wrapped: LatLng brings it into range. */
    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        double clamped = Math.max(0.0, Math.min(1.0, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * clamped))));
    }

    static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
