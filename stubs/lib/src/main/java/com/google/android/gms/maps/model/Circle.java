// Stands in for the Google Maps Android API's Circle, because that SDK (AndroidX-based, needing Play services at
// run time) is not usable here.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A circle on a stand-in map, holding a copy of the options it was added with.
 */
public final class Circle {

    private final Collection<? super Circle> owner;
    private final LatLng center;
    private final double radius;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;

    /**
     * Stand-in hook for the map: {@code owner} is the map's circle list, which {@link #remove()} leaves.
     *
     * @throws IllegalArgumentException if the options have no centre or a negative radius
     */
    public Circle(CircleOptions options, Collection<? super Circle> owner) {
        if (options.center == null) {
            throw new IllegalArgumentException("a circle needs a center");
        }
        if (options.radius < 0) {
            throw new IllegalArgumentException("radius must not be negative: " + options.radius);
        }
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeWidth = options.strokeWidth;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * In metres.
     */
    public double getRadius() {
        return radius;
    }

    public void remove() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Circle{center=" + center + ", radius=" + radius + "m, strokeWidth=" + strokeWidth + ", strokeColor=#"
                + Integer.toHexString(strokeColor) + ", fillColor=#" + Integer.toHexString(fillColor) + "}";
    }
}
