/*
 * Builds and manages the clustered listing markers on a Google map by plugging a custom renderer
 * and cluster algorithm into the maps-utils ClusterManager. Listings enter through setListings, go
 * to the algorithm through the inherited addItems, and are read back by getItems and hasListings,
 * while marker lookup and the highlighted listing are passed on to the renderer. onDestroy clears
 * and nulls both helpers, so it has to come after every other call.
 */
package com.galterix.rewandroid.map.cluster_manager;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.galterix.rewandroid.rew.listing.Listing;

import java.util.ArrayList;
import java.util.Collection;

public class MarkerOrganizer<T> extends ClusterManager {
    private REWClusterRenderer clusterRenderer;
    private REWClusterAlgorithm clusterAlgorithm;

    public MarkerOrganizer(Context context, GoogleMap googleMap, boolean isResultMap) {
        super(context, googleMap);

        // Result maps get the price-label renderer and other maps get the house-icon renderer;
        // both are given this manager so they draw its clusters.
        if (isResultMap) {
            clusterRenderer = new PriceClusterRenderer(context, googleMap, this);
        } else {
            clusterRenderer = new REWClusterRenderer(context, googleMap, this);
        }
        clusterAlgorithm = new REWClusterAlgorithm();

        setRenderer(clusterRenderer);
        setAlgorithm(clusterAlgorithm);
    }

    public void onDestroy() {
        clearItems();
        clusterRenderer.onRemove();
        clusterRenderer = null;
        clusterAlgorithm.clearItems();
        clusterAlgorithm = null;
    }

    public void setListings(ArrayList<? extends Listing> listings) {
        // Clearing first makes each call replace the shown listings rather than add to them.
        clearItems();

        // Listings at 0,0 have no real location and are left off the map
        ArrayList<Listing> cleanedListings = new ArrayList<>();
        for (Listing listing : listings) {
            // Only a listing with both coordinates at zero is dropped, so one at latitude 0 and
            // longitude 12.5 is still shown.
            if (listing.getLongitude() != 0 || listing.getLatitude() != 0) {
                cleanedListings.add(listing);
            }
        }

        addItems(cleanedListings);
    }

    public boolean hasListings() {
        // True only when the algorithm has a non-null collection with at least one item; an empty
        // collection gives false.
        if (clusterAlgorithm.getItems() == null ) {
            return false;
        } else if (clusterAlgorithm.getItems().size() > 0) {
            return true;
        }  else {
            return false;
        }
    }

    public Marker getMarker(Listing listing) {
        return clusterRenderer.getMarker(listing);
    }

    public Collection<Listing> getItems() {
        return clusterAlgorithm.getItems();
    }

    public void setSelectedListing(Listing listing) {
        clusterRenderer.setSelectedListing(listing);
    }
}
