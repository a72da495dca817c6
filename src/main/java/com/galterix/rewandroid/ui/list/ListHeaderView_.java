/*
 * Inflates the header layout and binds its container, title and badge fields through the
 * AndroidAnnotations view-change notifier. The constructor registers the instance as a listener.
 * build then calls onFinishInflate, which inflates once and notifies, so onViewChanged looks up
 * the three views and calls afterViewInjection. Badge updates are moved onto the UI thread.
 */
package com.galterix.rewandroid.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListHeaderView_
        extends ListHeaderView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListHeaderView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation to one pass even if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_list_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is swapped in only while registering, then the previous one is
        // restored, so the listener lands on this view's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ListHeaderView build(Context context) {
        ListHeaderView_ instance = new ListHeaderView_(context);
        // A view created in code gets no onFinishInflate from an inflater, so build calls it to
        // inflate and bind the views.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headerContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.list_header_container));
        headerText = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.list_header_item));
        listBadge = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.list_header_badge));

        afterViewInjection();
    }

    @Override
    public void setBadgeCount(final Integer count) {
        // Runs the base badge update on the UI thread with no delay, so callers on any thread can
        // set the count.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListHeaderView_.super.setBadgeCount(count);
            }
        }, 0L);
    }

}
