/*
 * Holds one saved-search row in a RecyclerView. Binding takes two calls per item: setUserSearch
 * fills the row and registers a long-click listener that reports the search through the callback,
 * and setOnClickListener forwards taps with the search and position to the shared click listener.
 * A long press also opens a context menu built from a string array.
 */
package com.galterix.rewandroid.ui.saved_searches.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.model.search.saved_search.SavedSearch;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewClickListener;

public final class SearchItemViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

    public interface SelectedSearchCallback {
        void setSelectedSearch(SavedSearch search);
    }

    private Context context;
    private RecyclerViewClickListener clickListener;
    /**
     * May be null; the long-click listener checks before calling it.
     */
    private SelectedSearchCallback selectedSearchCallback = null;
    private SearchItemView searchItemView;

    public SearchItemViewHolder(Context context, Style style, RecyclerViewClickListener clickListener, SelectedSearchCallback callback) {
        super(SearchItemView_.build(context));
        this.clickListener = clickListener;
        this.selectedSearchCallback = callback;
        this.context = context;

        searchItemView = (SearchItemView) itemView;
        searchItemView.setStyle(style);

        itemView.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        String[] menuItems = context.getResources().getStringArray(R.array.saved_search_context_menu);
        int i = 0;
        for (String menuItem : menuItems) {
            // Each item's id is its index in the array: the first string gets id 0, the second id
            // 1.
            contextMenu.add(Menu.NONE, i, Menu.NONE, menuItem);
            i++;
        }
    }

    /**
     * Captures the search and position at bind time, so it must be called again whenever the
     * holder is bound to another item.
     */
    public void setOnClickListener(final SavedSearch savedSearch, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.recyclerViewListClicked(false, savedSearch, position);
            }
        });
    }

    public void setUserSearch(final SavedSearch savedSearch) {
        // A null search leaves the row's texts and indicator as they were, though the long-click
        // listener is still replaced and would report null.
        if (savedSearch != null) {
            searchItemView.setTitle(savedSearch.getTitle());
            searchItemView.setSummary(savedSearch.getSummary());
            searchItemView.setUpdated("Last Updated: " + savedSearch.getTimestampUpdated());

            if (savedSearch.isUnread()) {
                searchItemView.showNewSearchIcon();
            }
            else {
                searchItemView.hideNewSearchIcon();
            }

        }
        searchItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(selectedSearchCallback != null) {
                    selectedSearchCallback.setSelectedSearch(savedSearch);
                }

                // Returning false leaves the long click unconsumed, so the view goes on to show
                // its context menu after the selection is recorded.
                return false;
            }
        });
    }
}
