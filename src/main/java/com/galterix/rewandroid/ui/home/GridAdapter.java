/*
 * Supplies the home dashboard grid with one cell per entry in the dashboard_icons resource array,
 * titled from a locale-chosen string array. While building the items it records which positions
 * hold the favorites, saved-searches and messages entries by matching their titles, so the badge
 * setters can update the right item and have the grid redraw. getView styles each cell with the
 * current StyleDashboard and shows a badge only for positive counts.
 */
package com.galterix.rewandroid.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.model.DashboardItem;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.style.StyleDashboard;

import java.util.ArrayList;
import java.util.HashMap;

public class GridAdapter extends BaseAdapter {


    private ArrayList<DashboardItem> dashboardItems = new ArrayList<DashboardItem>();
    private HashMap<Integer, Integer> badgeMap = new HashMap<Integer, Integer>();
    private Context context;

    private StyleDashboard styleDashboard;

    /**
     * Keys into badgeMap naming the three badge slots, not grid positions; badgeMap maps each key
     * to the item index whose title matched.
     */
    private final static Integer
            FAVOURITE_INDEX = 0,
            SAVED_SEARCH_INDEX = 1,
            MESSAGES_INDEX = 2;

    public GridAdapter(Context context, StyleDashboard styleDashboard, Feed feed) {
        this.context = context;
        this.styleDashboard = styleDashboard;

        Resources resources = context.getResources();
        TypedArray icons = resources.obtainTypedArray(R.array.dashboard_icons);
        String region = null;
        if (feed!= null) {
            region = feed.getLocale();
        }
        String[] titles = null;
        // Only the exact locale string en-CA selects the Canadian titles; a null feed or any other
        // locale uses the default array.
        if (region!= null && region.equals("en-CA")) {
            titles = resources.getStringArray(R.array.button_titles_array_ca);
        } else {
            titles = resources.getStringArray(R.array.button_titles_array);
        }

        // The icon array sets the item count: if titles is shorter, the extra items get an empty
        // title, and if it is longer, the extra titles are ignored.
        for (int index = 0; index < icons.length(); index++) {
            String title = index < titles.length ? titles[index] : "";

            // For example titles Home, Favourites, Searches, Messages give badgeMap 0→1, 1→2, 2→3;
            // the optional u and s let Favorite and Favourites both match, and if two titles match
            // one pattern the later index wins.
            if (title.matches("[fF]avou?rites?"))
                badgeMap.put(FAVOURITE_INDEX, index);
            if (title.matches("[Ss]earches"))
                badgeMap.put(SAVED_SEARCH_INDEX, index);
            if (title.matches("[Mm]essages"))
                badgeMap.put(MESSAGES_INDEX, index);

            dashboardItems.add(new DashboardItem(icons.getResourceId(index, 0), title));
        }

        // The TypedArray is released only after every resource id has been read from it.
        icons.recycle();
    }

    @Override
    public int getCount() {
        return dashboardItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemView gridItem;
        if (convertView == null) {
            gridItem = GridItemView_.build(context);
        } else {
            gridItem = (GridItemView)convertView;
        }
        // Reused cells are styled again too, so a later setStyleDashboard reaches every cell.
        gridItem.setStyle(styleDashboard);

        // A position beyond the item list gets the styled cell with its previous content left as
        // is.
        if (position<dashboardItems.size()) {
            // Set icon and title
            DashboardItem item = dashboardItems.get(position);

            ImageView iconImage = gridItem.getImageView();
            iconImage.setImageResource(item.getIconResource());

            TextView titleTextView = gridItem.getTitleTextView();
            titleTextView.setText(item.getTitle());

            // Set count badge if applicable
            Integer badgeCount = item.getBadgeCount();
            TextView badgeView = gridItem.getBadgeView();
            // A count of 0 or below hides the badge; INVISIBLE rather than GONE keeps its layout
            // space, so toggling it does not shift the cell.
            if (badgeCount <= 0) {
                badgeView.setVisibility(View.INVISIBLE);
            }else {
                badgeView.setText(badgeCount.toString());
                badgeView.setVisibility(View.VISIBLE);
            }
        }

        return gridItem;
    }

    public void setStyleDashboard(StyleDashboard styleDashboard) {
        this.styleDashboard = styleDashboard;
        this.notifyDataSetChanged();
    }

    public void setSavedSearchesBadge(int count) {
        // A no-op when no title matched the searches pattern.
        if (badgeMap.get(SAVED_SEARCH_INDEX) == null)
            return;

        DashboardItem clickedItem = dashboardItems.get(badgeMap.get(SAVED_SEARCH_INDEX));
        clickedItem.setBadgeCount(count);

        // Makes the grid rebuild its cells so getView reads the new count.
        notifyDataSetInvalidated();
    }

    public void setMessagesBadge(int count) {
        if (badgeMap.get(MESSAGES_INDEX) == null)
            return;

        DashboardItem clickedItem = dashboardItems.get(badgeMap.get(MESSAGES_INDEX));
        clickedItem.setBadgeCount(count);

        notifyDataSetInvalidated();
    }

    public void setFavoritesBadge(int count) {
        if (badgeMap.get(FAVOURITE_INDEX) == null)
            return;

        DashboardItem clickedItem = dashboardItems.get(badgeMap.get(FAVOURITE_INDEX));
        clickedItem.setBadgeCount(count);

        notifyDataSetInvalidated();
    }
}
