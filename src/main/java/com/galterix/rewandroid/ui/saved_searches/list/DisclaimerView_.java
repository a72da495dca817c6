/*
 * Subclass that inflates the disclaimer layout into itself and binds its fields through the
 * AndroidAnnotations view-change notifier. build creates an instance and triggers inflation at
 * once; the notifier then calls onViewChanged, which looks up the parent layout and container and
 * runs afterViewInjection.
 */
package com.galterix.rewandroid.ui.saved_searches.list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisclaimerView_ extends DisclaimerView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DisclaimerView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout twice, since build calls this directly and the
        // framework may call it again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_search_list_disclaimer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps the static current notifier so this view registers only with its own notifier,
        // then restores the previous one for any outer component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static DisclaimerView build(Context context) {
        DisclaimerView_ instance = new DisclaimerView_(context);
        // The view is created in code rather than from XML, so inflation is started by hand here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        parentLayout = (LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.parent_layout);
        disclaimerContainer = (RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.disclaimer_container);
        afterViewInjection();
    }

}
