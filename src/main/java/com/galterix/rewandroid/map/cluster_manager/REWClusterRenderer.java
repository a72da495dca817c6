/*
 * Draws the default listing markers: a single listing becomes a house icon, and a cluster becomes
 * a template bitmap with its count written on it. Before the cluster library adds a marker, it
 * calls one of the two hooks, and each hook sets the icon and a centred anchor on the
 * MarkerOptions. The selected listing is set from outside and read when that listing's marker is
 * next drawn. Subclasses reuse the context, the selection and getIconMessage.
 */
package com.galterix.rewandroid.map.cluster_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.listing.Listing;

public class REWClusterRenderer extends DefaultClusterRenderer<Listing> {


    protected Context context;
    private BitmapDescriptor itemIcon;
    private Bitmap clusterMasterIcon;
    private Bitmap clusterMasterWideIcon;
    /**
     * Bitmap configs are stored so each cluster copy keeps the pixel format of its template.
     */
    private Bitmap.Config clusterMasterConfig;
    private Bitmap.Config clusterMasterWideConfig;
    /**
     * Null means no listing is highlighted; subclasses read this field as well.
     */
    protected Listing selectedListing = null;

    public REWClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {
        super(context, map, clusterManager);

        this.context = context;
        this.itemIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_house);
        this.clusterMasterIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_map_cluster);
        this.clusterMasterConfig = clusterMasterIcon.getConfig();
        this.clusterMasterWideIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_map_cluster_wide);
        this.clusterMasterWideConfig = clusterMasterWideIcon.getConfig();
    }

    @Override
    protected void onBeforeClusterItemRendered(Listing listing, MarkerOptions markerOptions) {
        // The highlight is used once, because the field is reset after the selected item is drawn,
        // so a later re-render shows it with the plain house icon again.
        if (selectedListing != null && selectedListing.equals(listing)) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_house_highlight));
            selectedListing = null;
        } else {
            markerOptions.icon(this.itemIcon);
        }
        markerOptions.anchor(0.5f, 0.5f);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Listing> cluster, MarkerOptions markerOptions) {
        int clusterSize = cluster.getSize();
        // Labels of 10 and above need the wide icon
        boolean wideCluster = clusterSize >= 10;

        Bitmap masterCluster;

        if (wideCluster) {
            // Mutable copies let the Canvas draw on them and keep the two cached templates free of
            // text.
            masterCluster = clusterMasterWideIcon.copy(clusterMasterWideConfig, true);
        } else {
            masterCluster = clusterMasterIcon.copy(clusterMasterConfig, true);
        }

        int circleWidth = masterCluster.getWidth();
        int circleHeight = masterCluster.getHeight();


        String clusterText = getIconMessage(clusterSize);

        Canvas canvas = new Canvas(masterCluster);
        Paint orangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangePaint.setColor(context.getResources().getColor(R.color.icon_marker_orange));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            orangePaint.setLetterSpacing(-0.05f);
        }
        // Text height is 55% of the icon height, for example 22 px on a 40 px tall icon.
        orangePaint.setTextSize(circleHeight * 0.55f);

        orangePaint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);

        // Wide labels are left-aligned and start at 47% of the width, while short labels are
        // centred at 69% of the width, right of the middle; on an 80 px wide icon that is x 37.6
        // and x 55.2.
        if (wideCluster) {
            orangePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(clusterText, (0.47f * circleWidth), (0.69f * circleHeight), orangePaint);
        } else {
            orangePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(clusterText, (0.69f * circleWidth), (0.66f * circleHeight), orangePaint);
        }

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(masterCluster));
        markerOptions.anchor(0.5f, 0.5f);
    }


    /**
     * Counts below 10 are written as digits, and larger counts fall into fixed buckets, for
     * example 7 gives "7", 15 gives "10+", 37 gives "20+" and 120 gives "50+".
     */
    protected String getIconMessage(int clusterSize) {
        String clusterText;

        if (clusterSize < 10) {
            clusterText = Integer.toString(clusterSize);
        } else if (10 <= clusterSize && clusterSize < 20) {
            clusterText = "10+";
        } else if (20 <= clusterSize && clusterSize < 50) {
            clusterText = "20+";
        } else {
            clusterText = "50+";
        }
        return clusterText;
    }

    /**
     * Only stores the listing; its highlight appears when the library next renders that item.
     */
    public void setSelectedListing(Listing selectedListing) {
        this.selectedListing = selectedListing;
    }
}
