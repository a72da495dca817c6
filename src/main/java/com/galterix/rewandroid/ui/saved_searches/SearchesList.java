/*
 * Adapter that lays out the searches as one flat list of positions: an optional recommended header
 * and recommended searches, then a saved header and saved searches, then an optional disclaimer
 * row. init stores the style, click listener and callback, and uses the feed to decide whether a
 * disclaimer is needed. setSearches recomputes the header and disclaimer positions from the counts
 * in SearchesResponse. getItemCount, getItemViewType and getUserSearch all map positions with the
 * same arithmetic, so they must change together. onSearchesListReady fires only once both the
 * searches and any needed disclaimer holder exist.
 */
package com.galterix.rewandroid.ui.saved_searches;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galterix.rewandroid.model.SearchesResponse;
import com.galterix.rewandroid.model.search.saved_search.SavedSearch;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewClickListener;
import com.galterix.rewandroid.ui.list.ListHeaderViewHolder;
import com.galterix.rewandroid.ui.saved_searches.list.DisclaimerViewHolder;
import com.galterix.rewandroid.ui.saved_searches.list.SearchItemViewHolder;

import org.json.JSONObject;
import org.parceler.Parcels;

public class SearchesList
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SearchItemViewHolder.SelectedSearchCallback
{

    // notified when the list is ready to display
    public interface SearchesListCallback
    {
        void onSearchesListReady();
    }

    /**
     * Position of the saved header: 0 when there are no recommended searches, otherwise the
     * recommended count plus one for the recommended header.
     */
    private int savedSearchHeaderIndex = 0;
    /**
     * -1 means no disclaimer row; it never matches a position.
     */
    private int disclaimerIndex = -1;
    /**
     * Built once and returned for every disclaimer row.
     */
    private DisclaimerViewHolder disclaimerViewHolder = null;

    private Context context;
    private Style style;
    private SearchesResponse searchesResponse = null;
    private RecyclerViewClickListener clickListener;
    private SearchesListCallback searchesListCallback = null;
    /**
     * Decided in init; stays false if init gets a null feed.
     */
    private boolean hasDisclaimer = false;

    private SavedSearch selectedSearch = null;

    public SearchesList(Context context)
    {
        this.context = context;
    }

    // list setup
    public void init(Style style,
                     Feed feed,
                     RecyclerViewClickListener clickListener,
                     SearchesListCallback searchesListCallback)
    {
        this.style = style;
        this.clickListener = clickListener;
        this.searchesListCallback = searchesListCallback;

        if (feed != null)
        {
            // Both the compliance object and its disclaimer config must be non-null.
            hasDisclaimer = (feed.getSearchesCompliance() != null && feed.getSearchesCompliance().getDisclaimerConfig() != null);
        }

        // Without a disclaimer the list is ready as soon as searches exist; with one, readiness
        // waits for buildDisclaimerView, which in SearchesList_ finishes on a worker after init
        // has returned.
        if (this.hasDisclaimer)
        {
            this.buildDisclaimerView(feed);
        }
        else
        {
            this.notifyDisplayIfReady();
        }
    }

    public void buildDisclaimerView(Feed feed)
    {
        // Needs a feed whose compliance and disclaimer config are non-null; init calls it only in
        // that case.
        JSONObject jsonObject = feed.getSearchesCompliance().getDisclaimerConfig();
        this.disclaimerViewHolder = new DisclaimerViewHolder(this.context, this.style, jsonObject);

        // In SearchesList_ this line runs on a background thread, so the ready callback is raised
        // there too.
        this.notifyDisplayIfReady();
    }

    public void setSearches(SearchesResponse searchResults)
    {
        this.searchesResponse = searchResults;

        // determine saved searches header position
        if (this.searchesResponse.getRecommendedSearchCount() > 0)
        {
            // Example: 2 recommended searches put the recommended header at 0, the items at 1 and
            // 2, and the saved header at 3.
            this.savedSearchHeaderIndex = (this.searchesResponse.getRecommendedSearchCount()) + 1; // for recommendation header
        }
        else
        {
            this.savedSearchHeaderIndex = 0;
        }

        // determine disclaimer position
        if (this.hasDisclaimer && this.searchesResponse.getCount() > 0)
        {
            // Starts from getCount() and adds one for each header shown; with 2 recommended, 3
            // saved and getCount() of 5 this gives 5 + 1 + 1 = 7, the last position.
            int index = this.searchesResponse.getCount();

            if (this.searchesResponse.getRecommendedSearchCount() > 0)
            {
                index += 1; // for recommendation header
            }

            if (this.searchesResponse.getSavedSearchCount() > 0)
            {
                index += 1; // for saved header
            }

            this.disclaimerIndex = index;
        }
        else
        {
            this.disclaimerIndex = -1;
        }

        // update the data
        this.notifyDataSetChanged();
        // Fires the ready callback on every call once the conditions hold, not just the first,
        // including after each successful deleteSearch.
        this.notifyDisplayIfReady();
    }

    @Override
    public int getItemCount() {
        // Counts every search, plus one row per non-empty section header, plus the disclaimer row
        // only when at least one other row exists; the example above gives 5 + 2 + 1 = 8.
        int count = 0;

        // searches
        if (this.searchesResponse != null)
        {
            count += this.searchesResponse.getCount();

            if (this.searchesResponse.getRecommendedSearchCount() > 0)
            {
                count += 1; // for header
            }

            if (this.searchesResponse.getSavedSearchCount() > 0)
            {
                count += 1; // for header
            }
        }

        // disclaimer
        if (this.hasDisclaimer && count > 0)
        {
            count += 1;
        }

        return count;
    }

    // view types: 0 recommended item, 1 saved item, 2 recommended header, 3 saved header, 4 disclaimer
    @Override
    public int getItemViewType(int position)
    {
        // The disclaimer test comes first so it wins over the header tests if disclaimerIndex
        // equals one of their positions.
        if (position == this.disclaimerIndex)
        {
            return 4;
        }

        // Checked before position 0 because, with no recommended searches, savedSearchHeaderIndex
        // is 0 and row 0 is the saved header.
        if (position == this.savedSearchHeaderIndex)
        {
            return 3;
        }
        else if (position == 0)
        {
            return 2;
        }

        // Rows between the two headers are recommended items and rows after the saved header are
        // saved items; with no recommended searches every row after 0 is a saved item.
        if (position < this.savedSearchHeaderIndex)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case 0:
            case 1:
                // Recommended and saved rows share one holder class; this adapter is passed in as
                // its SelectedSearchCallback.
                return new SearchItemViewHolder(this.context, style, clickListener, this);
            case 2:
                return new ListHeaderViewHolder(ListHeaderViewHolder.HeaderType.RECOMMENDED, this.context, this.style);
            case 3:
                return new ListHeaderViewHolder(ListHeaderViewHolder.HeaderType.SAVED, this.context, this.style);
            case 4:
                // One shared holder is returned, built once in buildDisclaimerView. When the
                // fragment's view is made again, the holder's view is taken out of the list it
                // was shown in before.
                if (this.disclaimerViewHolder.itemView.getParent() != null)
                    ((ViewGroup) this.disclaimerViewHolder.itemView.getParent()).removeView(this.disclaimerViewHolder.itemView);
                return this.disclaimerViewHolder;
        }

        return null;
    }

    // get the actual searches index
    public SavedSearch getUserSearch(int position)
    {
        // Example with 2 recommended: position 2 gives recommended index 1, and position 5 gives
        // (5 - 2) - 2 = 1 in the saved list, skipping both headers.
        boolean hasHeader = (this.searchesResponse.getRecommendedSearchCount() > 0);

        if (hasHeader)
        {
            int itemIndex = position - 1;

            // get recommended search
            if (itemIndex < this.searchesResponse.getRecommendedSearchCount())
            {
                return this.searchesResponse.getRecommendedSearch(itemIndex);
            }

            // get saved search
            itemIndex = (position - this.searchesResponse.getRecommendedSearchCount()) - 2;
            return this.searchesResponse.getSavedSearch(itemIndex);
        }

        // With no recommended section only the saved header comes before the items, so position 1
        // is saved index 0.
        return this.searchesResponse.getSavedSearch(position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Only item rows and the recommended header are bound; the saved header and the disclaimer
        // holder are left as built.
        switch (holder.getItemViewType())
        {
            case 0:
            case 1:
                SearchItemViewHolder siHolder = (SearchItemViewHolder) holder;
                SavedSearch userSearch = getUserSearch(position);

                siHolder.setUserSearch(userSearch);
                siHolder.setOnClickListener(userSearch, position);
                break;
            case 2:
                ListHeaderViewHolder hHolder = (ListHeaderViewHolder) holder;
                // The recommended header's badge shows the recommended search count.
                hHolder.setBadgeCount(this.searchesResponse.getRecommendedSearchCount());
                break;
        }
    }

    // determine list ready status
    public void notifyDisplayIfReady()
    {
        // Nothing fires until searches are set, even if the disclaimer holder is ready.
        if (this.searchesResponse != null)
        {
            if (this.hasDisclaimer)
            {
                if (this.disclaimerViewHolder != null)
                {
                    this.searchesListCallback.onSearchesListReady();
                }
            }
            else
            {
                this.searchesListCallback.onSearchesListReady();
            }
        }
    }

    public boolean deleteSearch(SavedSearch userSearch)
    {
        // Positions are recomputed through setSearches only when SearchesResponse reports the
        // search was removed; otherwise the list is left untouched.
        boolean result = this.searchesResponse.deleteSearch(userSearch);

        if (result)
        {
            this.setSearches(this.searchesResponse);
        }

        return result;
    }

    public SavedSearch getSelectedSearch()
    {
        return this.selectedSearch;
    }

    @Override
    public void setSelectedSearch(SavedSearch search)
    {
        // Implements SelectedSearchCallback; each call replaces the previous selection.
        this.selectedSearch = search;
    }

    // state restoration
    public void onRestoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Reads the entry that onSaveInstanceState writes under the same key; when nothing is
            // restored the list is left as it is.
            SearchesResponse searches = Parcels.unwrap(savedInstanceState.getParcelable("searches_response"));

            if (searches != null)
            {
                this.setSearches(searches);
            }
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Wraps the whole response with Parceler so onRestoreState can rebuild every row from it.
        savedInstanceState.putParcelable("searches_response", Parcels.wrap(this.searchesResponse));
    }
}
