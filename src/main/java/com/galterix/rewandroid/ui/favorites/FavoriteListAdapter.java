/*
 * Feeds a RecyclerView from a RankedFavoritesList, which supplies the row count, the view type at
 * each position and the listing behind each item row. Recommended and saved section headers, plain
 * recommended rows, draggable saved rows wrapped in a container layout, and an empty-state
 * disclaimer row each get their own holder. Item clicks and finished drag moves are pushed into
 * one PublishSubject, so a single subscriber to getClickObservable sees both. init must supply
 * style and feed before the first holders are created, because every holder is built from them.
 */
package com.galterix.rewandroid.ui.favorites;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.event.ListItemClick;
import com.galterix.rewandroid.event.ListItemMove;
import com.galterix.rewandroid.event.ListItemMoveComplete;
import com.galterix.rewandroid.event.UIEvent;
import com.galterix.rewandroid.rew.favorite.RankedFavoritesList;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.listing.ListingResult;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.search_results_list.view_holders.DraggableListingViewHolder;
import com.galterix.rewandroid.ui.common.search_results_list.view_holders.FinalItemViewHolder;
import com.galterix.rewandroid.ui.common.search_results_list.view_holders.ListingItemViewHolder;
import com.galterix.rewandroid.ui.common.search_results_list.views.ItemViewBuilder;
import com.galterix.rewandroid.ui.list.ListHeaderViewHolder;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class FavoriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected Style style;
    protected Feed feed;
    /**
     * Null until setFavoriteResults or onItemMove supplies a list; getItemCount reports zero
     * meanwhile, so RecyclerView asks for no positions.
     */
    private RankedFavoritesList favoriteList;
    /**
     * The badge count is kept so a recommended header created later starts with it;
     * recommendedHolder is the most recently created recommended header, which setBadge updates in
     * place.
     */
    private int badgeCount;
    private ListHeaderViewHolder recommendedHolder;
    private View disclaimerView;

    /**
     * Created with the adapter so it can be subscribed to before any row is bound; a
     * PublishSubject passes on only events emitted after subscription.
     */
    private PublishSubject<UIEvent> clickSubject = PublishSubject.create();

    public FavoriteListAdapter(Context context) {
        this.context = context;
    }

    public void init(Style style, Feed feed) {
        this.style = style;
        this.feed = feed;
    }

    public void setFavoriteResults(RankedFavoritesList favoriteList) {
        this.favoriteList = favoriteList;
        notifyDataSetChanged();
    }

    public void setBadge(int badgeCount) {
        this.badgeCount = badgeCount;
        if (recommendedHolder != null) {
            recommendedHolder.setBadgeCount(badgeCount);
        }
    }

    public Observable<UIEvent> getClickObservable() {
        return clickSubject;
    }

    /**
     * The new list records its last rank change, and that change's from and to positions drive an
     * animated move instead of a full refresh; for a change from 3 to 1, the row at position 3
     * moves to position 1. ListItemMoveComplete is then emitted so the subscriber learns the move
     * has been applied.
     */
    public void onItemMove(RankedFavoritesList favoriteList) {
        this.favoriteList = favoriteList;
        ListItemMove move = favoriteList.getLastRankChange();
        notifyItemMoved(move.getFrom(), move.getTo());
        clickSubject.onNext(new ListItemMoveComplete());
    }

    @Override
    public int getItemViewType(int position) {
        return this.favoriteList.getType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case RankedFavoritesList.Type.RECOMMENDED_TITLE:
                recommendedHolder = new ListHeaderViewHolder(ListHeaderViewHolder.HeaderType.RECOMMENDED, context, style);
                recommendedHolder.setBadgeCount(badgeCount);
                viewHolder = recommendedHolder;
                break;
            case RankedFavoritesList.Type.RECOMMENDED_ITEM:
                viewHolder = new ListingItemViewHolder(context, feed, style, null);
                break;
            case RankedFavoritesList.Type.FAVORITE_TITLE:
                viewHolder = new ListHeaderViewHolder(ListHeaderViewHolder.HeaderType.SAVED, context, style);
                break;
            case RankedFavoritesList.Type.FAVORITE_ITEM:
                // The drag holder wraps the container from wrapInDrag, with the listing view
                // nested inside it, not the bare listing view.
                ViewGroup viewGroup = (ViewGroup) ItemViewBuilder.listingView(context, feed, style);
                ViewGroup dragRoot = wrapInDrag(viewGroup, parent);
                viewHolder = new DraggableListingViewHolder(dragRoot);
                break;
            case RankedFavoritesList.Type.EMPTY:
                // Made visible explicitly because this row exists only to show the disclaimer.
                this.disclaimerView = ItemViewBuilder.disclaimerView(context, feed, style, false);
                this.disclaimerView.setVisibility(View.VISIBLE);
                viewHolder = new FinalItemViewHolder(disclaimerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return favoriteList == null ? 0 : favoriteList.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListingResult listing = null;

        int type = getItemViewType(position);

        // Headers and the empty row need no data, so they return here and get no click listener.
        if (type == RankedFavoritesList.Type.FAVORITE_ITEM || type == RankedFavoritesList.Type.RECOMMENDED_ITEM) {
            listing = favoriteList.getListing(position);
        } else return;

        if (type == RankedFavoritesList.Type.RECOMMENDED_ITEM) {
            ListingItemViewHolder listingViewHolder = (ListingItemViewHolder) holder;
            listingViewHolder.setListing(listing);
        }

        if (type == RankedFavoritesList.Type.FAVORITE_ITEM) {
            DraggableListingViewHolder savedViewHolder = (DraggableListingViewHolder) holder;
            savedViewHolder.setListing(listing);
            savedViewHolder.setIndex(position);
        }

        // The click event carries the position and listing bound here; the false flag goes into
        // ListItemClick unchanged.
        final ListingResult theResult = listing;
        holder.itemView.setOnClickListener(v -> clickSubject.onNext(new ListItemClick(position, theResult, false)));
    }

    /**
     * Inflates the container without attaching it to parent, so RecyclerView can attach the row
     * itself, then puts the listing view inside the content frame.
     */
    private ViewGroup wrapInDrag(ViewGroup viewGroup, ViewGroup parent) {
        ViewGroup containerView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draggable_container, parent, false);
        FrameLayout contentContainer = (FrameLayout) containerView.findViewById(com.galterix.rewandroid.R.id.content_container);

        contentContainer.addView(viewGroup);
        return containerView;
    }
}
