package com.galterix.rewandroid.ui.common.search_results_list;

import android.support.v7.widget.LinearLayoutManager;

import com.galterix.rewandroid.ui.common.listeners.EndlessRecyclerViewScrollListener;

/**
 * SearchResultsListScrollListener is used to alert the callback when a Next More Results page should be loaded and displayed
 */
public class SearchResultsListScrollListener extends EndlessRecyclerViewScrollListener {
    private LoadPageCallback loadPageCallback;

    public interface LoadPageCallback{
        void onEndlessScrollNextPage(int page);
    }

    public SearchResultsListScrollListener(LinearLayoutManager layoutManager, LoadPageCallback callback) {
        super(layoutManager);
        this.loadPageCallback = callback;
        // Asks for the next page when the last visible item is within 10 of the end, instead of
        // the default 5.
        this.visibleThreshold = 10;
    }

    /**
     * Only the page number is forwarded, and totalItemsCount is dropped.
     */
    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        // Triggers the next page to be loaded and processed
        this.loadPageCallback.onEndlessScrollNextPage(page);
    }
}
