// Stands in for the Google Maps Android API's CircleOptions, because that SDK (AndroidX-based, needing Play
// services at run time) is not usable here.
package com.google.android.gms.maps.model;

/**
 * Settings for a new circle: centre, radius in metres, stroke width in pixels and ARGB colours.
 */
public final class CircleOptions {

    LatLng center;
    double radius;
    float strokeWidth = 10f;
    int strokeColor = 0xff000000;
    int fillColor = 0x00000000;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }
}
