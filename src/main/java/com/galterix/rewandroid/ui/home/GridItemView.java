/*
 * One dashboard grid cell holding a title, icon and badge, which applies colours from a
 * StyleDashboard once both the style and the child views are available.
 */
package com.galterix.rewandroid.ui.home;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.rewandroid.rew.style.StyleDashboard;

public class GridItemView extends RelativeLayout {

    TextView titleTextView;

    ImageView imageView;

    TextView badgeView;

    private StyleDashboard styleDashboard = null;
    /**
     * Set once the child view fields are bound; until then bindStyles does nothing, because those
     * fields may still be null.
     */
    private boolean viewsLoaded = false;

    public GridItemView(Context context) {
        super(context);
    }

    public void afterViewsInjected() {
        viewsLoaded = true;
        bindStyles();
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getBadgeView() {
        return badgeView;
    }

    public void setStyle(StyleDashboard styleDashboard) {
        this.styleDashboard = styleDashboard;
        bindStyles();
    }

    /**
     * Called from both setStyle and afterViewsInjected, so the colours take effect on whichever
     * call comes second; each colour left null keeps the view's current colour.
     */
    public void bindStyles() {
        if (styleDashboard != null && viewsLoaded) {
            Integer color = styleDashboard.getIconColor();
            Integer badgeBackgroundColor = styleDashboard.getBadgeBackgroundColor();
            Integer badgeTextColor = styleDashboard.getBadgeTextColor();

            if (color != null) {
                titleTextView.setTextColor(color);
                imageView.setColorFilter(color);
            }

            if (badgeBackgroundColor != null) {
                // Expects the badge background to be a GradientDrawable; the cast fails for any
                // other drawable type.
                GradientDrawable shape = (GradientDrawable)(badgeView.getBackground());
                shape.setColor(badgeBackgroundColor);
            }

            if (badgeTextColor != null) {
                badgeView.setTextColor(badgeTextColor);
            }
        }
    }


}
