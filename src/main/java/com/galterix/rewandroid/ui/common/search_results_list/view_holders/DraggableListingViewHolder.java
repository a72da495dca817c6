package com.galterix.rewandroid.ui.common.search_results_list.view_holders;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.interfaces.IndexableViewHolder;
import com.galterix.rewandroid.rew.listing.ListingResult;
import com.galterix.rewandroid.util.DimenUtil;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;

/**
 * A saved favorite row that can be dragged to reorder and swiped away. The view is the drag
 * container with the feed's listing cell inside; it is filled the same way as
 * ListingItemViewHolder's.
 */
public final class DraggableListingViewHolder extends RecyclerView.ViewHolder implements IndexableViewHolder {

    private int index;

    public DraggableListingViewHolder(ViewGroup itemView) {
        super(itemView);
    }

    public void setListing(ListingResult listingResult) {
        TextView listingMLS = (TextView) this.itemView.findViewById(R.id.HIDDEN_MLS);
        TextView listingType = (TextView) this.itemView.findViewById(R.id.HIDDEN_TYPE);
        TextView newDot = (TextView) this.itemView.findViewById(R.id.new_result_icon);
        SimpleDraweeView feedIcon = (SimpleDraweeView) this.itemView.findViewWithTag("icon");

        try {
            ViewBuilderManager.executeDataBinding((ViewGroup) this.itemView, null, listingResult);
            if (newDot != null) {
                newDot.setVisibility(listingResult.isUnread() ? View.VISIBLE : View.GONE);
            }
            // INVISIBLE keeps the icon's space, so rows with and without a logo line up.
            if (feedIcon != null) {
                feedIcon.setVisibility(listingResult.isHideLogo() ? View.INVISIBLE : View.VISIBLE);
            }
            if (listingMLS != null) {
                listingMLS.setText(listingResult.getListingMLS());
            }
            if (listingType != null) {
                listingType.setText(listingResult.getListingType());
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The adapter position at bind time.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The row's current adapter position, which ItemTouchAdapter reports when the row is swiped. A
     * row dragged to a new place is moved without being bound again, so its bind-time index would
     * name the listing that now sits where the row used to be.
     */
    @Override
    public int getIndex() {
        return getAdapterPosition();
    }

    /**
     * The dragged row is lifted above the others and slightly faded.
     */
    public void onDragStart() {
        ViewCompat.setTranslationZ(itemView, DimenUtil.convertDpToPx(8));
        itemView.setAlpha(0.85f);
    }

    public void onDragStop() {
        ViewCompat.setTranslationZ(itemView, 0);
        itemView.setAlpha(1f);
    }
}
