// Stands in for the Google Maps Android API's CameraUpdateFactory, because that SDK (AndroidX-based, needing Play
// services at run time) is not usable here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Centres on {@code latLng} at {@code zoom}, keeping the tilt and bearing.
     */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(false, new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, GoogleMap map) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    /**
     * The largest zoom at which {@code bounds} fit in the map view, inside the map's padding and {@code padding}
     * more pixels on each side, centred there with tilt and bearing 0. The map applies it once its view has a size.
     *
     * @throws IllegalStateException (when applied) if the paddings leave no room
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(true, new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, GoogleMap map) {
                int width = map.viewWidth() - map.paddingLeft() - map.paddingRight() - 2 * padding;
                int height = map.viewHeight() - map.paddingTop() - map.paddingBottom() - 2 * padding;
                return fit(bounds, width, height);
            }
        });
    }

    /**
     * As {@link #newLatLngBounds(LatLngBounds, int)}, but fitting into a box of the given size (less
     * {@code padding} on each side) instead of the map view, so it can be used before layout.
     *
     * @throws IllegalStateException (when applied) if the padding leaves no room
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate(false, new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, GoogleMap map) {
                return fit(bounds, width - 2 * padding, height - 2 * padding);
            }
        });
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("no room left for the bounds after padding (" + width + "x" + height
                    + " px)");
        }
        double west = WebMercator.x(bounds.southwest.longitude);
        double east = WebMercator.x(bounds.northeast.longitude);
        if (east < west) {
            // Across the 180th meridian.
            east += 1.0;
        }
        double north = WebMercator.y(bounds.northeast.latitude);
        double south = WebMercator.y(bounds.southwest.latitude);

        // The zoom at which each span fills its side; a point (zero span) asks for the closest zoom.
        double zoomX = (east > west) ? WebMercator.log2(width / (WebMercator.TILE_SIZE * (east - west)))
                : Double.POSITIVE_INFINITY;
        double zoomY = (south > north) ? WebMercator.log2(height / (WebMercator.TILE_SIZE * (south - north)))
                : Double.POSITIVE_INFINITY;
        double zoom = Math.min(Math.min(zoomX, zoomY), GoogleMap.MAX_ZOOM);

        LatLng center = new LatLng(WebMercator.latitude((north + south) / 2.0),
                WebMercator.longitude((west + east) / 2.0));
        return new CameraPosition(center, (float) zoom, 0f, 0f);
    }
}
