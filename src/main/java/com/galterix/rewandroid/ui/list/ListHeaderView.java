/*
 * A list section header showing a title and an optional count badge, coloured from the table
 * section of a Style. The three view fields are filled once the layout is inflated, and
 * ListItemView holds back styling until both those views and a style are present.
 */
package com.galterix.rewandroid.ui.list;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.rewandroid.rew.style.StyleTable;

public class ListHeaderView extends ListItemView {

    public ListHeaderView(Context context)
    {
        super(context);
    }

    /**
     * Null until the views are looked up after inflation; setTitle, setBadgeCount and applyStyle
     * rely on it being set.
     */
    RelativeLayout headerContainer;

    TextView headerText;

    TextView listBadge;

    @Override
    public void afterViewInjection() {
        super.afterViewInjection();
    }

    public void setTitle(String title)
    {
        headerText.setText(title);
    }

    public void setBadgeCount(Integer count)
    {
        // Zero hides the badge and clears its text; any other value, negative included, shows it,
        // so 3 displays "3". The count must not be null because the comparison unboxes it.
        if(count != 0)
        {
            listBadge.setVisibility(View.VISIBLE);
            listBadge.setText(count.toString());
        }
        else
        {
            listBadge.setVisibility(View.GONE);
            listBadge.setText("");
        }
    }

    @Override
    public void applyStyle() {
        StyleTable table = style.getTable();

        Integer backgroundColor = table.getHeader_background_color();
        Integer textColor = table.getHeader_text_color();

        Integer headerBadgeBackgroundColor = table.getHeader_badge_background_color();
        Integer headerBadgeTextColor = table.getHeader_badge_text_color();

        // Each colour is applied only when the style defines it, so missing entries keep the
        // layout's own colours.
        if(backgroundColor != null)
            headerContainer.setBackgroundColor(backgroundColor);

        if(textColor != null)
            headerText.setTextColor(textColor);

        if(headerBadgeBackgroundColor != null)
            ((GradientDrawable)listBadge.getBackground()).setColor(headerBadgeBackgroundColor);

        if(headerBadgeTextColor != null)
            listBadge.setTextColor(headerBadgeTextColor);
    }
}
