/*
 * Filters a SearchResults down to the listings whose coordinates fall inside the bounds of a
 * SearchShape. It records whether that filter removed anything. SearchResults uses it for counts,
 * subtitle and item lookup only while isValidSubset is true. build can be called again to refilter
 * against the same shape.
 */
package com.galterix.rewandroid.model.search.search_results;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.rew.listing.ListingResult;

import java.util.ArrayList;

/**
 * Helper for SearchResults that handles the distinction between the full results
 * and the on-the-fly subset results. Filtering is done via the bounds of a search shape.
 */

public class VisibleListings {
    /**
     * Stays null until build runs with a shape and results; SearchResults reads it only when
     * isValidSubset is true.
     */
    private ArrayList<ListingResult> listings = null;
    private SearchShape searchShape = null;
    private String subtitle = "";

    private boolean isValidSubset = false;

    public VisibleListings() {
        this.isValidSubset = false;
    }

    public VisibleListings(SearchResults searchResults, SearchShape searchShape) {
        this.searchShape = searchShape;

        this.build(searchResults);
    }

    public void build(SearchResults searchResults) {
        // Without a shape or results, the subset is marked invalid and any earlier listings and
        // subtitle are left as they were.
        if (this.searchShape == null || searchResults == null) {
            this.isValidSubset = false;
            return;
        }

        // Only the shape's bounding rectangle is tested, not the shape itself.
        LatLngBounds latLngBounds = this.searchShape.getBounds();
        this.listings = new ArrayList<>();

        for(ListingResult listing : searchResults.getFullListings()) {
            Double latitude = listing.getLatitude();
            Double longitude = listing.getLongitude();

            // Listings missing a latitude or longitude are always left out of the subset.
            if(latitude != null && longitude != null
                && latLngBounds.contains(new LatLng(latitude, longitude))) {
                this.listings.add(listing);
            }
        }

        // Valid only when at least one listing was dropped; if all fall inside the bounds, callers
        // fall back to the full list. The subtitle then has its first run of digits replaced by
        // the subset size, e.g. "120 homes" with 8 inside becomes "8 homes".
        this.isValidSubset = (this.listings.size() < searchResults.getFullListings().size());

        // Update Subtitle
        this.subtitle = searchResults.getSubtitle().replaceFirst("[0-9]+", this.listings.size() + "");
    }

    public boolean isValidSubset() {
        return isValidSubset;
    }

    public ArrayList<ListingResult> getListings() {
        return this.listings;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public SearchShape getSearchShape() {
        return searchShape;
    }
}
