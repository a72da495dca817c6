/*
 * Search result set from the API, with an optional VisibleListings that narrows the listings to
 * those inside a search shape. When the attached VisibleListings is a valid subset, getSubtitle,
 * getCount and getListing answer from the subset. Otherwise they use the full list.
 * getFullListings always returns the full list.
 */
package com.galterix.rewandroid.model.search.search_results;

import com.google.gson.annotations.SerializedName;
import com.galterix.rewandroid.rew.listing.ListingResult;

import java.util.ArrayList;

public class SearchResults {

    /**
     * Notes:
     *      "total" is the overall listing count; "count" is the "true" quantity of listings
     *      that could be shown (as accounted for by the app on-the-fly).
     */

    @SerializedName("title")
    String title = "";

    @SerializedName("subtitle")
    String subtitle = "";

    @SerializedName("results")
    ArrayList<ListingResult> listings = new ArrayList<>();

    @SerializedName("pagination")
    Pagination pagination = null;

    @SerializedName("total")
    int total = -1;

    @SerializedName("_err") // Search errors
    String error = "";

    @SerializedName("_qry")
    String query = "";

    /**
     * Starts as an empty VisibleListings, which is never a valid subset, so results show the full
     * list until setVisibleListings is called.
     */
    VisibleListings visibleListings = new VisibleListings();

    public SearchResults() {
    }

    /**
     * Prepends the listings of the page just before this one. Both results must carry a
     * pagination. Example: the argument is page 2 of 5, so its next page is 3; if this is page 3,
     * its listings go in front. Any other page is ignored, and this pagination is left unchanged.
     */
    public void mergeResults(SearchResults searchResults) {
        if(searchResults == null) {
            return;
        }

        if(searchResults.getPagination().getNextPage() == this.pagination.getPage()) {
            this.listings.addAll(0, searchResults.getFullListings());
        }
    }

    public String getTitle() {
        return (title == null)
                ? ""
                : title;
    }

    public String getSubtitle() {
        // The subset subtitle holds the subset count in place of the first number of the full
        // subtitle.
        if(visibleListings.isValidSubset()) {
            return visibleListings.getSubtitle();
        }

        return (subtitle == null)
                ? ""
                : subtitle;
    }

    public ArrayList<ListingResult> getFullListings() {
        return listings;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public int getCount() {
        if(visibleListings.isValidSubset()) {
            return this.visibleListings.getListings().size();
        }

        return listings.size();
    }

    public int getTotal() {
        return total;
    }

    public ListingResult getListing(int indexPath) {
        // The index is first checked against the full list, then against the subset. Example: 20
        // listings with 5 visible; index 7 passes the first check but returns null from the subset
        // branch.
        if(this.listings == null || indexPath < 0 || indexPath >= this.listings.size()) {
            return null;
        }

        if(this.visibleListings.isValidSubset()) {
            return (indexPath >= this.visibleListings.getListings().size())
                    ? null
                    : this.visibleListings.getListings().get(indexPath);
        } else { // !visibleListings.isValidSubset() (all listings are visible)
            return this.listings.get(indexPath);
        }
    }

    public void setVisibleListings(VisibleListings visibleListings) {
        this.visibleListings = visibleListings;
    }
}
