// Stands in for the Google Maps Android API's Polygon, because that SDK (AndroidX-based, needing Play services at
// run time) is not usable here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A polygon on a stand-in map, holding a copy of the options it was added with.
 */
public final class Polygon {

    private final Collection<? super Polygon> owner;
    private final List<LatLng> points;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;

    /**
     * Stand-in hook for the map: {@code owner} is the map's polygon list, which {@link #remove()} leaves.
     */
    public Polygon(PolygonOptions options, Collection<? super Polygon> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.strokeWidth = options.strokeWidth;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
    }

    /**
     * A copy: changing the returned list leaves the polygon as it is.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Polygon{" + points.size() + " points, strokeWidth=" + strokeWidth + ", strokeColor=#"
                + Integer.toHexString(strokeColor) + ", fillColor=#" + Integer.toHexString(fillColor) + "}";
    }
}
