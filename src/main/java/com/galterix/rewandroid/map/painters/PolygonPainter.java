/*
 * Draws a polygon search shape on a Google map and returns the bounds that enclose it. The options
 * get a stroke width and style colours first. paint adds the shape's points to those options and
 * puts the polygon on the map. clear removes the polygon and rebuilds the options, so the next
 * paint starts from an empty point list. A style given to setStyle is kept and reapplied on every
 * rebuild.
 */
package com.galterix.rewandroid.map.painters;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.galterix.rewandroid.model.search.dynamic_search.shape.PolygonShape;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleMap;

import java.util.List;

public class PolygonPainter extends Painter {
    private Polygon mapPolygon = null;
    private PolygonOptions polygonOptions;
    private StyleMap styleMap = null;

    public PolygonPainter() {
        init();
    }

    /**
     * Called from the constructor and from clear. At construction styleMap is still null, so no
     * colours are set; after clear the stored style is applied again to the new options.
     */
    public void init() {
        polygonOptions = new PolygonOptions();
        polygonOptions.strokeWidth(8.0f);
        applyStyle();
    }

    public boolean clear() {
        if (mapPolygon != null) {
            mapPolygon.remove();
            mapPolygon = null;
            init();
            return true;
        }
        return false;
    }

    /**
     * Returns null without drawing for any shape type other than POLYGON; otherwise returns the
     * bounds of the polygon just added.
     */
    public LatLngBounds paint(SearchShape shape, GoogleMap mMap) {
        LatLngBounds bounds = null;

        if (shape.getShapeType() != SearchShape.ShapeType.POLYGON) {
            return null;
        }

        PolygonShape polygonShape = (PolygonShape) shape;
        List<LatLng> polyLatLng = polygonShape.getPolygonPoints();

        polygonOptions.addAll(polyLatLng);
        mapPolygon = mMap.addPolygon(polygonOptions);

        bounds = getBounds();

        return bounds;
    }

    /**
     * Includes every point of the drawn polygon. LatLngBounds.Builder.build needs at least one
     * included point.
     */
    private LatLngBounds getBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> latlang = mapPolygon.getPoints();

        for (int i = 0; i < latlang.size(); i++) {
            builder.include(latlang.get(i));
        }

        return builder.build();
    }

    public void setStyle(Style style) {
        this.styleMap = style.getMap();
        applyStyle();
    }

    public void applyStyle() {
        if (styleMap != null) {
            Integer mapPolygonColor = styleMap.getPolygonOutlineColor();
            Integer mapPolygonFillColor = styleMap.getPolygonFillColor();

            if (mapPolygonColor != null) {
                polygonOptions.strokeColor(mapPolygonColor);
            }

            if (mapPolygonFillColor != null) {
                // The fill colour goes through Style.setColorTransparency with 0.8 before use,
                // while the outline colour is used as given.
                polygonOptions.fillColor(Style.setColorTransparency(mapPolygonFillColor, 0.8));
            }

        }
    }
}
