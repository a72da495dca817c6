// Stands in for the Google Maps Android API's Marker, because that SDK (AndroidX-based, needing Play services at
// run time) is not usable here.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A marker on a stand-in map: it keeps a copy of the options it was added with and changes them in place.
 * Equality is identity, as each add makes a new marker.
 */
public final class Marker {

    private final Collection<? super Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final String title;
    private final String snippet;

    /**
     * Stand-in hook for the map: {@code owner} is the map's marker list, which {@link #remove()} leaves.
     *
     * @throws IllegalArgumentException if the options have no position
     */
    public Marker(MarkerOptions options, Collection<? super Marker> owner) {
        if (options.position == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", icon=" + icon + ", anchor=(" + anchorU + "," + anchorV
                + "), title=" + title + ", snippet=" + snippet + "}";
    }
}
