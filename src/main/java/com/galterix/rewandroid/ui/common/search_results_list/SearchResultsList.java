/*
 * Adapter that turns a SearchResults into listing rows plus one optional trailing row. init must
 * run first, because setSearchResults reads the feed's compliance and notifyDisplayIfReady uses
 * the stored callback. Each setSearchResults call replaces the data, recomputes whether a trailing
 * row exists, refreshes the whole list and fires the ready callback. Listing rows are bound on
 * every bind, while the trailing row shows either the loading display or the disclaimer.
 */
package com.galterix.rewandroid.ui.common.search_results_list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.search_results_list.view_holders.FinalItemViewHolder;
import com.galterix.rewandroid.ui.common.search_results_list.view_holders.ListingItemViewHolder;
import com.galterix.rewandroid.ui.common.search_results_list.views.ItemViewBuilder;

/**
 * SearchResultsList is the RecyclerView Adapter used to generate the Listings Displayed to the User
 */
public class SearchResultsList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Style style = null;
    protected Feed feed = null;
    protected Context context;
    /**
     * Per instance, so each adapter notifies the callback that its own init call stored.
     */
    private SearchResultsListCallback searchResultsListCallback;
    private RecyclerViewClickListener clickListener;

    public SearchResultsList(Context context){
        this.context = context;
    }

    public interface SearchResultsListCallback {
        void onSearchResultsListReady();
    }

    /**
     * Must be called before setSearchResults; the click listener given here goes to every listing
     * holder created afterwards.
     */
    public void init(Style style, Feed feed, SearchResultsListCallback callback, RecyclerViewClickListener clickListener){
        this.style = style;
        this.feed = feed;
        this.searchResultsListCallback = callback;
        this.clickListener = clickListener;
    }

    /**
     * Does nothing while searchResults is null; otherwise it notifies the callback stored by init.
     */
    public void notifyDisplayIfReady(){
        if(this.searchResults != null){
            this.searchResultsListCallback.onSearchResultsListReady();
        }
    }

    private SearchResults searchResults = null;

    @Override
    public int getItemCount() {
        if (this.searchResults == null) {
            return 0;
        } else {
            // One extra row follows the listings when hasExtraView is set, so 20 listings give 21
            // rows.
            return this.searchResults.getCount() + (this.hasExtraView ? 1 : 0);
        }
    }

    private boolean hasExtraView = false;

    /**
     * With no extra row the check short-circuits before reading searchResults. The row after the
     * last listing is type 3 while a next page exists, else type 2; for 20 listings, position 20
     * gets 3 or 2.
     */
    @Override
    public int getItemViewType(int position) {
        // Request a view type for a position.
        if (!this.hasExtraView || position < this.searchResults.getCount()) {
            return 1;// the normal type
        } else if (this.searchResults.getPagination().hasNextPage()) {
            return 3;// next page is loading
        } else {
            return 2; // disclaimer list item
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creates a new view for a given viewType
        switch (viewType) {
            case 1: {
                return new ListingItemViewHolder(this.context, this.feed, this.style, this.clickListener);
            }
            case 2: {
                return new FinalItemViewHolder(ItemViewBuilder.disclaimerView(this.context, this.feed, this.style, true));
            }
            case 3: {
                return new FinalItemViewHolder(ItemViewBuilder.loadingMoreView(this.context, this.feed, this.style, this.searchResults.getPagination()));
            }
        }

        return null;
    }

    /**
     * Only listing rows are rebound; disclaimer and loading rows keep what onCreateViewHolder
     * built, including the pagination captured then.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Populates a view at "this" position with data from your data source.
        if (getItemViewType(position) == 1) {
            ((ListingItemViewHolder) holder).setListing(this.searchResults.getListing(position));
            ((ListingItemViewHolder) holder).setClickListener(this.searchResults.getListing(position), position);
        }
    }

    public void setSearchResults(SearchResults searchResults) {
        this.searchResults = searchResults;
        // Set before notifyDataSetChanged so the refreshed count and view types include the
        // trailing row when the feed has a disclaimer or more pages remain.
        this.hasExtraView = this.feed.getResultsCompliance().hasDisclaimer() || this.searchResults.getPagination().hasNextPage();
        notifyDataSetChanged();

        notifyDisplayIfReady();
    }
}
