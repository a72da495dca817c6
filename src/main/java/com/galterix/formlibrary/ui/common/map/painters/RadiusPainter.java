/*
 * Draws a radius map shape as a circle on a GoogleMap and returns bounds around it. The
 * constructor sets the colors and calls reset to build the CircleOptions. paint sets the center
 * and radius on those options, adds the circle and keeps its handle for clear, which removes it
 * and rebuilds the options. The bounds come from getBounds, which searches step by step for the
 * latitude and longitude offsets whose measured distance from the center matches the circle's
 * radius.
 */
package com.galterix.formlibrary.ui.common.map.painters;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galterix.formlibrary.R;
import com.galterix.formlibrary.model.form.field.map.shape.MapShape;
import com.galterix.formlibrary.model.form.field.map.shape.Radius;
import com.galterix.formlibrary.utils.MapShapeUtil;

public class RadiusPainter extends Painter{
    Integer outlineColor;
    Integer fillColor;
    private CircleOptions radiusOptions;
    private Circle mapCircle = null;

    public RadiusPainter(Context context){
        this.outlineColor = ContextCompat.getColor(context, R.color.radius_outline);
        this.fillColor = ContextCompat.getColor(context, R.color.radius_fill);

        reset();
    }

    public void reset(){
        //create the circle options object
        radiusOptions = new CircleOptions();
        radiusOptions.strokeWidth(8);
        radiusOptions.strokeColor(outlineColor);
        radiusOptions.fillColor(fillColor);
    }

    public boolean clear(){
        if(mapCircle != null){
            mapCircle.remove();
            mapCircle = null;
            reset();
            return true;
        }else{
            return false;
        }
    }

    public LatLngBounds paint(MapShape mapShape, GoogleMap googleMap){
        //check if the shape is a radius map shape
        if(mapShape.getShapeType() != MapShape.ShapeType.RADIUS){
            return null;
        }

        //cast the map shape
        Radius radiusMapShape = (Radius)mapShape;

        //Set the options
        //if radius model object contains a null center, do not draw
        if(radiusMapShape.getCenter() == null){
            // A radius with no center draws nothing and yields null, the same result as a wrong
            // shape type.
            return null;
        }

        radiusOptions.center(radiusMapShape.getCenter().toLatLng());
        // The model's distance is in miles, while the circle radius is given in meters.
        radiusOptions.radius(MapShapeUtil.ConvertMilesToMeters(radiusMapShape.getDistance()));
        // The handle is kept for clear, and its center and its radius doubled to a diameter are
        // passed to getBounds.
        mapCircle = googleMap.addCircle(radiusOptions);

        //return the bounds
        return getBounds(mapCircle.getCenter(), (float)mapCircle.getRadius()*2, (float)mapCircle.getRadius()*2);
    }

    /**
     * Both sizes are full extents, so a circle's diameter gives half sizes equal to its radius.
     * The eastward search is measured against the half height and the northward and southward
     * searches against the half width, and paint passes equal sizes. Each search stops once the
     * measured distance is within 1% of its half size.
     */
    public LatLngBounds getBounds(LatLng latLng , float dWidthInMeters , float dHeightInMeters)
    {
        float dHalfWidth = dWidthInMeters / 2;
        float dHalfHeight = dHeightInMeters / 2;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        float[] aPosition = new float[1];

        // Search the longitude offset to the east: double the step until the edge is passed, then halve it
        double dWidthInGPS = 1;
        double dWidthOld = 0;
        boolean bOvershot = false;
        do
        {
            Location.distanceBetween(latLng.latitude , latLng.longitude , latLng.latitude , latLng.longitude + dWidthInGPS, aPosition);

            // For a 1000 m half size at the equator, 1 degree overshoots at once, so the offset is
            // halved while dWidthOld stays 0 until it falls short. After that, each step moves
            // half the last gap up or down, as in a bisection, until the distance is within 10 m.
            if(aPosition[0] - dHalfHeight < 0)
            {
                double dNext = !bOvershot ? dWidthInGPS * 2 :     // Jump more quickly until the edge is passed
                        dWidthInGPS + (dWidthInGPS - dWidthOld)/2;

                dWidthOld = dWidthInGPS;
                dWidthInGPS = dNext;
            }
            else
            {
                // On an overshoot the offset steps back by half the gap to the last short value,
                // and the search switches from doubling to bisecting.
                dWidthInGPS -= (dWidthInGPS - dWidthOld)/2;
                bOvershot = true;
            }
        } while(Math.abs(aPosition[0] - dHalfHeight) > dHalfHeight * 0.01F);

        // Search the latitude offset to the north
        double dHeightInGPS = 1;
        double dHeightOld = 0;
        bOvershot = false;
        do
        {
            Location.distanceBetween(latLng.latitude , latLng.longitude ,latLng.latitude + dHeightInGPS , latLng.longitude,aPosition);

            if(aPosition[0] - dHalfWidth < 0)
            {
                double dNext = !bOvershot ? dHeightInGPS * 2 :     // Jump more quickly until the edge is passed
                        dHeightInGPS + (dHeightInGPS - dHeightOld)/2;

                dHeightOld = dHeightInGPS;
                dHeightInGPS = dNext;
            }
            else
            {
                dHeightInGPS -= (dHeightInGPS - dHeightOld)/2;
                bOvershot = true;
            }
        } while(Math.abs(aPosition[0] - dHalfWidth) > dHalfWidth * 0.01F);

        // Search the latitude offset to the south
        double dSouthInGPS = 1;
        double dSouthOld = 0;
        bOvershot = false;
        do
        {
            // The southward offset is searched on its own rather than copied from the northward
            // one, since the distance covered by a degree of latitude differs slightly north and
            // south of the center.
            Location.distanceBetween(latLng.latitude , latLng.longitude , latLng.latitude - dSouthInGPS , latLng.longitude,aPosition);

            if(aPosition[0] - dHalfWidth < 0)
            {
                double dNext = !bOvershot ? dSouthInGPS * 2 :     // Jump more quickly until the edge is passed
                        (dSouthInGPS - dSouthOld)/2 + dSouthInGPS;

                dSouthOld = dSouthInGPS;
                dSouthInGPS = dNext;
            }
            else
            {
                dSouthInGPS -= (dSouthInGPS - dSouthOld)/2;
                bOvershot = true;
            }
        } while(Math.abs(aPosition[0] - dHalfWidth) > dHalfWidth * 0.01F);

        builder.include(new LatLng(latLng.latitude , latLng.longitude + dWidthInGPS));
        // The west point reuses the eastward offset, because a longitude offset along the center's
        // latitude spans the same distance either way.
        builder.include(new LatLng(latLng.latitude , latLng.longitude - dWidthInGPS));
        builder.include(new LatLng(latLng.latitude + dHeightInGPS, latLng.longitude));
        builder.include(new LatLng(latLng.latitude - dSouthInGPS , latLng.longitude));

        return builder.build();
    }
}
