/*
 * Builds a grid cell in code: build creates the view and calls onFinishInflate itself, which
 * inflates home_grid_item into this layout once and fires the instance's notifier. That notifier
 * calls onViewChanged, which binds the title, icon and badge fields and then calls
 * afterViewsInjected, so styles are applied as soon as the views exist.
 */
package com.galterix.rewandroid.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GridItemView_ extends GridItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is called again, such as by build and
     * then by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GridItemView_(Context context) {
        super(context);
        init_();
    }

    public static GridItemView build(Context context) {
        GridItemView_ instance = new GridItemView_(context);
        // Called by hand because a view constructed in code never gets the framework's
        // inflate-finished callback.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.home_grid_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        titleTextView = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.grid_text));
        imageView = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.grid_image));
        badgeView = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.home_badge));
        afterViewsInjected();
    }

}
