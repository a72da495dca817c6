/*
 * Draws the result-map markers: a single listing becomes a rectangle labelled with its short
 * price, and a cluster becomes a circle labelled with its bucketed count. It reuses the parent's
 * context, selection field and count labels, and only replaces the two icon hooks that the cluster
 * library calls before it adds a marker. The three icons are decoded once in the constructor and
 * reused for every marker.
 */
package com.galterix.rewandroid.map.cluster_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.util.BitmapUtil;

public class PriceClusterRenderer extends REWClusterRenderer {

    private Bitmap iconHighlightRectangle;
    protected Bitmap iconRectangle;
    private Bitmap iconCircle;

    public PriceClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {
        super(context, map, clusterManager);

        this.iconHighlightRectangle = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_map_cluster_rectangle_highlight);
        this.iconRectangle = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_map_cluster_rectangle);
        this.iconCircle = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_map_cluster_circle);
    }

    @Override
    protected void onBeforeClusterItemRendered(Listing listing, MarkerOptions markerOptions) {
        // Unlike the parent, this does not clear the selection after drawing it, so the listing
        // stays highlighted on each re-render until setSelectedListing is called again.
        if (selectedListing != null && selectedListing.equals(listing)) {
            markerOptions.icon(BitmapUtil.createBitmapDescriptorWithText(context, iconHighlightRectangle,listing.getShortPrice()));
        } else {
            markerOptions.icon(BitmapUtil.createBitmapDescriptorWithText(context, iconRectangle,listing.getShortPrice()));
        }
        // Centres the price box on the listing's coordinate rather than hanging it from the
        // bottom-centre point.
        markerOptions.anchor(0.5f,0.5f);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Listing> cluster, MarkerOptions markerOptions) {
        int clusterSize = cluster.getSize();

        // The decoded template is copied as a mutable bitmap because Canvas can only draw on a
        // mutable one, and drawing on a copy keeps earlier labels off the shared circle.
        Bitmap orange = iconCircle.copy(iconCircle.getConfig(), true);

        int circleSize = orange.getHeight();

        String clusterText = getIconMessage(clusterSize);

        Canvas canvas = new Canvas(orange);
        Paint orangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangePaint.setColor(ContextCompat.getColor(context, com.galterix.formlibrary.R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            orangePaint.setLetterSpacing(-0.05f);
        }
        // The text height scales with the icon, for example a 100 px circle gives a 40 px label.
        orangePaint.setTextSize(circleSize*0.4f);

        orangePaint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
        orangePaint.setTextAlign(Paint.Align.CENTER);
        // Vertically center the text on the circle
        float yPos = (canvas.getHeight() / 2) - ((orangePaint.descent() + orangePaint.ascent()) / 2);
        // Centre alignment puts the text's middle on the bitmap's midline; with ascent -30 and
        // descent 8 the baseline sits 11 px below half the height, so the glyphs sit on the
        // centre.
        canvas.drawText(clusterText, (canvas.getWidth()/2) , yPos, orangePaint);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(orange));
        markerOptions.anchor(0.5f,0.5f);
    }
}
