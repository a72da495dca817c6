package com.galterix.rewandroid.map.cluster_manager;

import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.galterix.rewandroid.rew.listing.Listing;

/**
 * Groups the listings that lie close together at the map's zoom into one cluster.
 */
public class REWClusterAlgorithm extends NonHierarchicalDistanceBasedAlgorithm<Listing> {
}
