/*
 * Binds TabletLayout's view fields for layouts built in code. build() constructs the view and
 * calls onFinishInflate, which inflates tablet_home_layout into this view once and then fires the
 * notifier that runs onViewChanged. The constructor's init_ registers this object on its own
 * notifier, so the lookups in onViewChanged search this layout's children. setStyles is also
 * routed onto the UI thread.
 */
package com.galterix.rewandroid.views.tablet_layout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.ErrorScreen;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabletLayout_
        extends TabletLayout
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public TabletLayout_(Context context) {
        super(context);
        init_();
    }

    public static TabletLayout build(Context context) {
        TabletLayout_ instance = new TabletLayout_(context);
        // Called by hand so the layout is inflated and the fields bound before the instance is
        // returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second call from inflating the layout twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.tablet_home_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing ID leaves the field null.
        fullscreenContainer = (FrameLayout) hasViews
                .internalFindViewById(com.galterix.rewandroid.R.id.tablet_fullscreen_container);
        dashboardContainer = (FrameLayout) hasViews
                .internalFindViewById(com.galterix.rewandroid.R.id.tablet_dashboard_container);
        primaryContainer = (FrameLayout) hasViews
                .internalFindViewById(com.galterix.rewandroid.R.id.tablet_primary_container);
        tabletSecondaryContainer = (FrameLayout) hasViews
                .internalFindViewById(com.galterix.rewandroid.R.id.tablet_secondary_container);
        tabletTertiaryContainer = (FrameLayout) hasViews
                .internalFindViewById(com.galterix.rewandroid.R.id.tablet_tertiary_container);
        tabletQuadraryContainer = (FrameLayout) hasViews
                .internalFindViewById(com.galterix.rewandroid.R.id.tablet_quadrary_container);
        errorScreen = (ErrorScreen) hasViews
                .internalFindViewById(com.galterix.rewandroid.R.id.tablet_error_screen);
    }

    @Override
    public void setStyles(final Style style) {
        // Hands the work to UiThreadExecutor with zero delay so the superclass's view changes run
        // on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super is needed inside the Runnable; a plain setStyles call would
                // reach this override again and post again without end.
                TabletLayout_.super.setStyles(style);
            }
        }, 0L);
    }

}
