/*
 * Styles a list row that holds disclaimer content. The constructor reads the secondary font size
 * once, and styleView walks a view tree recursively, giving every descendant the table's cell
 * background color and every text view the primary color and that size. addToDisclaimerContainer
 * styles supplied views before attaching them, and applyStyle restyles the inflated parent layout.
 */
package com.galterix.rewandroid.ui.saved_searches.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.list.ListItemView;

public class DisclaimerView extends ListItemView {

    LinearLayout parentLayout;

    RelativeLayout disclaimerContainer;

    /**
     * Pixel value from getDimension, which already applies screen density, so it is set with
     * COMPLEX_UNIT_PX to avoid scaling it twice.
     */
    private float disclaimerTextSize;

    public DisclaimerView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void afterViewInjection() {
        super.afterViewInjection();
    }

    private void init(Context context) {
        Resources resources = context.getResources();
        disclaimerTextSize = resources.getDimension(R.dimen.list_item_secondary_font_size);
    }

    /**
     * Styling reads the style, so setStyle must have been called before this.
     */
    public void addToDisclaimerContainer(final ViewGroup view) {
        styleView(view);
        disclaimerContainer.addView(view);
    }

    @Override
    protected void applyStyle() {
        styleView(parentLayout);
    }

    /**
     * Only descendants are colored, not the view passed in; a null color in the table leaves that
     * property unchanged.
     */
    public void styleView(ViewGroup view) {
        StyleTable table = style.getTable();
        Integer primaryColor = table.getCell_primary_color();
        Integer backgroundColor = table.getCell_background_color();

        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (backgroundColor != null) {
                child.setBackgroundColor(backgroundColor);
            }

            if (child instanceof ViewGroup) {
                styleView((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (primaryColor != null) {
                    textView.setTextColor(primaryColor);
                }

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, disclaimerTextSize);
            }
        }
    }
}
