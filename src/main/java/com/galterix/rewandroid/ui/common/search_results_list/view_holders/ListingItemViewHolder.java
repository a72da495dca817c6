/*
 * Holds one listing row. The constructor builds the row view from the feed's results cell config,
 * setListing fills it by data binding and hidden labels, and setClickListener attaches a click
 * handler for that listing and position. The adapter calls setListing and then setClickListener on
 * each bind, so a recycled holder gets the current listing's handler. getIndex reports the adapter
 * position.
 */
package com.galterix.rewandroid.ui.common.search_results_list.view_holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.interfaces.DelayedClickListener;
import com.galterix.rewandroid.interfaces.IndexableViewHolder;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.listing.ListingResult;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewClickListener;
import com.galterix.rewandroid.ui.common.search_results_list.views.ItemViewBuilder;
import com.galterix.rewandroid.util.CooldownUtil;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;

/**
 * ListingItemViewHolder is the ViewHolder plugin for the SearchResultsList Adapter.
 */
public final class ListingItemViewHolder extends RecyclerView.ViewHolder implements IndexableViewHolder{
    private RecyclerViewClickListener clickListener;

    public ListingItemViewHolder(Context context, Feed feed, Style style, RecyclerViewClickListener clickListener) {
        super(ItemViewBuilder.listingView(context, feed, style));

        this.clickListener = clickListener;
    }

    /**
     * Returns early when no listener was given, leaving the row without a handler. Otherwise the
     * handler passes false, the listing and the position captured at bind time, not re-read at
     * click time.
     */
    public void setClickListener(ListingResult result, int position){
        if (clickListener == null) return;

        CooldownUtil.setDelayedClickListener(new DelayedClickListener() {
            @Override
            public void onClick() {
                clickListener.recyclerViewListClicked(false, result, position);
            }
        }, this.itemView, 1000);
    }

    /**
     * Views are looked up on each call. The new-result dot and the feed icon are skipped when
     * absent, but the two hidden labels are written without a null check, so the row layout has to
     * contain them.
     */
    public void setListing(ListingResult listingResult) {
        // Used for finding cells that require updated icons
        TextView listingMLS = (TextView) this.itemView.findViewById(R.id.HIDDEN_MLS);
        TextView listingType = (TextView) this.itemView.findViewById(R.id.HIDDEN_TYPE);
        TextView newDot = (TextView) this.itemView.findViewById(R.id.new_result_icon);
        SimpleDraweeView feedIcon = (SimpleDraweeView) this.itemView.findViewWithTag("icon");

        try {
            // If binding throws, the exception is logged to Crashlytics and the later steps are
            // skipped, leaving the dot, icon and hidden labels as they were.
            ViewBuilderManager.executeDataBinding((ViewGroup) this.itemView, null, listingResult);
            if (newDot != null) {
                // Unread listings show the dot; read ones use GONE so the dot takes no space.
                if (listingResult.isUnread()) {
                    newDot.setVisibility(View.VISIBLE);
                } else {
                    newDot.setVisibility(View.GONE);
                }
            }
            if (feedIcon != null) {
                toggleComplianceIcon(feedIcon, listingResult);
            }
            // Store the listing's MLS and type in the hidden labels of the cell
            listingMLS.setText(listingResult.getListingMLS());
            listingType.setText(listingResult.getListingType());

        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Log the exception NoSuchFieldException | IllegalAccessException
            Crashlytics.logException(e);
        }
    }

    @Override
    public int getIndex(){
        // May be RecyclerView.NO_POSITION while the holder has no current adapter position.
        return getAdapterPosition();
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so hiding the logo does not shift the
     * row's layout.
     */
    protected void toggleComplianceIcon(SimpleDraweeView feedIcon, ListingResult listingResult) {
        if (listingResult.isHideLogo()) {
            feedIcon.setVisibility(View.INVISIBLE);
        } else {
            feedIcon.setVisibility(View.VISIBLE);
        }
    }
}
