/*
 * Row view for one saved search, showing title, summary, last-updated text, an arrow and an unread
 * indicator. Setters fill the text views and toggle the indicator, and applyStyle colors them from
 * the style's table and message settings.
 */
package com.galterix.rewandroid.ui.saved_searches.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.rewandroid.rew.style.StyleMessages;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.list.ListItemView;
import com.galterix.rewandroid.util.ColorUtil;

public class SearchItemView extends ListItemView {

    RelativeLayout searchContainer;

    TextView searchTitle;

    TextView searchSummary;

    TextView searchUpdated;

    ImageView arrowIcon;

    View newSearchIcon;

    public SearchItemView(Context context) {
        super(context);
    }

    @Override
    public void afterViewInjection() {
        super.afterViewInjection();
    }

    public void showNewSearchIcon() {
        newSearchIcon.setVisibility(View.VISIBLE);
    }

    public void hideNewSearchIcon() {
        // INVISIBLE rather than GONE, so the indicator keeps its space in the layout.
        newSearchIcon.setVisibility(View.INVISIBLE);
    }

    public void setTitle(String title) {
        searchTitle.setText(title);
    }

    public void setSummary(String summary) {
        searchSummary.setText(summary);
    }

    public void setUpdated(String lastUpdated) {
        searchUpdated.setText(lastUpdated);
    }

    @Override
    public void applyStyle() {
        // Always light gray, whatever the style holds.
        arrowIcon.setColorFilter(Color.LTGRAY);
        StyleTable styleTable = style.getTable();
        StyleMessages styleMessages = style.getMessages();

        Integer primaryColor = styleTable.getCell_primary_color();
        Integer backgroundColor = styleTable.getCell_background_color();
        Integer newSearchColor = styleMessages.getUnreadIndicatorColor();

        if (primaryColor != null) {
            // With a primary color but no table background, the background is read from the
            // container through ColorUtil so the secondary text color can be derived against it;
            // the block below then applies that derived color too.
            if (backgroundColor == null) {
                backgroundColor = ColorUtil.getBackgroundColor(searchContainer);
            }

            // Summary and updated text share one secondary color computed from both the primary
            // and background colors.
            int secondaryTextColor = ColorUtil.toSecondaryTextColor(primaryColor, backgroundColor);
            searchTitle.setTextColor(primaryColor);
            searchSummary.setTextColor(secondaryTextColor);
            searchUpdated.setTextColor(secondaryTextColor);
        }

        if (backgroundColor != null) {
            searchContainer.setBackgroundColor(backgroundColor);
        }

        if (newSearchColor != null) {
            // The indicator's background must be a GradientDrawable, or this cast throws.
            GradientDrawable newSearchIconBackground = (GradientDrawable) newSearchIcon.getBackground();
            newSearchIconBackground.setColor(newSearchColor);
        }
    }

}
