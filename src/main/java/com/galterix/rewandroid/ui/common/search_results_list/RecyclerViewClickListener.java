package com.galterix.rewandroid.ui.common.search_results_list;

/**
 * RecyclerViewClickListener is a callback interface for when a member of the RecyclerView has been clicked
 */

public interface RecyclerViewClickListener<T> {

    /**
     * ListingItemViewHolder passes false for viewRef, plus the listing and position.
     */
    void recyclerViewListClicked(Boolean viewRef, T type, int position);
}
