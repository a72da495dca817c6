/*
 * Wraps a list section header in a RecyclerView holder. The constructor builds and inflates the
 * header, gives it the elevation of the activity's card view, applies the style and picks the
 * title from the header type.
 */
package com.galterix.rewandroid.ui.list;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewOutlineProvider;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.HubActivity;

public final class ListHeaderViewHolder extends RecyclerView.ViewHolder {

    public enum HeaderType
    {
        RECOMMENDED,
        SAVED
    }
    private ListHeaderView listHeaderView;

    public ListHeaderViewHolder(HeaderType type, Context context, Style style) {
        super(ListHeaderView_.build(context));

        listHeaderView = (ListHeaderView) super.itemView;

        // The context must be a HubActivity containing a card_view, or the casts fail.
        HubActivity hubActivity = (HubActivity) context;
        CardView cardView = (CardView) hubActivity.findViewById(R.id.card_view);

        ViewCompat.setElevation(listHeaderView, ViewCompat.getElevation(cardView));
        hubActivity.setCardView(cardView, true);
        listHeaderView.setClipToPadding(false);
        // Outline providers exist only from Lollipop; using the view bounds lets the elevation
        // shadow follow the whole header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listHeaderView.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }

        // build has already bound the views, so this applies the style at once.
        listHeaderView.setStyle(style);

        switch(type)
        {
            case RECOMMENDED:
            {
                listHeaderView.setTitle("Recommended");
                break;
            }
            case SAVED:
            {
                listHeaderView.setTitle("Saved");
                break;
            }
        }
    }

    /**
     * The header is a ListHeaderView_, so this update is posted to the UI thread.
     */
    public void setBadgeCount(Integer count)
    {
        listHeaderView.setBadgeCount(count);
    }
}
