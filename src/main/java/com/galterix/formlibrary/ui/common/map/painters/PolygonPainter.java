/*
 * Draws a polygon map shape on a GoogleMap and reports the area it covers. The constructor
 * resolves the outline and fill colors and calls reset, which builds the PolygonOptions. paint
 * adds the shape's points to those options, adds the polygon to the map and keeps its handle.
 * clear removes that polygon and calls reset again. Because paint adds points to the shared
 * options instead of replacing them, clear should run before a shape is painted a second time.
 */
package com.galterix.formlibrary.ui.common.map.painters;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.galterix.formlibrary.R;
import com.galterix.formlibrary.model.form.field.map.shape.MapShape;
import com.galterix.formlibrary.utils.MapShapeUtil;

import java.util.ArrayList;

public class PolygonPainter extends Painter{
    Integer outlineColor;
    Integer fillColor;
    private PolygonOptions polygonOptions;
    private Polygon mapPolygon = null;

    public PolygonPainter(Context context){
        this.outlineColor = ContextCompat.getColor(context, R.color.polygon_outline);
        this.fillColor = ContextCompat.getColor(context, R.color.polygon_fill);
        // reset runs after both color fields are set, since it copies them into the new options.
        reset();
    }

    public void reset(){
        //create the polygon options object
        polygonOptions = new PolygonOptions();
        polygonOptions.strokeWidth(8);
        polygonOptions.strokeColor(outlineColor);
        polygonOptions.fillColor(fillColor);
    }

    /**
     * Returns true only when a drawn polygon was removed, and the options are rebuilt only in that
     * case.
     */
    public boolean clear(){
        if(mapPolygon != null){
            mapPolygon.remove();
            mapPolygon = null;
            reset();
            return true;
        }else{
            return false;
        }
    }

    public LatLngBounds paint(MapShape mapShape, GoogleMap googleMap){
        //check if the shape is a polygon
        if(mapShape.getShapeType() != MapShape.ShapeType.POLYGON){
            // Other shape types yield null, so nothing is drawn and callers get no bounds.
            return null;
        }

        //Cast the mapshape to a Polygon shape model object
        com.galterix.formlibrary.model.form.field.map.shape.Polygon polygonMapShape =
                (com.galterix.formlibrary.model.form.field.map.shape.Polygon)mapShape;

        //change the polygon shape to a list of LatLng objects
        ArrayList<LatLng> polyCoords = polygonMapShape.toLatLngList();
        polygonOptions.addAll(polyCoords);

        mapPolygon = googleMap.addPolygon(polygonOptions);

        //return the bounds for calculating zooms and center points
        return MapShapeUtil.getPolygonBounds(polygonMapShape);
    }
}
