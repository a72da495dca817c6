/*
 * Subclass that inflates the saved-search row layout into itself and binds its six view fields
 * through the AndroidAnnotations view-change notifier. build creates the instance and starts
 * inflation directly; inflation notifies the registered listener, whose onViewChanged looks up
 * each view by id and then runs afterViewInjection. The view fields are set only once build has
 * run.
 */
package com.galterix.rewandroid.ui.saved_searches.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchItemView_ extends SearchItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchItemView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Makes inflation happen once, whether it is triggered by build or by a later framework
        // call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_saved_search, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this view's notifier as the static current one so registration
        // lands on it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a wrong expected type fails at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    public static SearchItemView build(Context context) {
        SearchItemView_ instance = new SearchItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchContainer = (RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.saved_search_container);
        searchTitle = (TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.search_title);
        searchSummary = (TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.search_summary);
        searchUpdated = (TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.search_updated);
        arrowIcon = (ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.search_arrow);
        // Kept as a plain View, since only its visibility and background are used.
        newSearchIcon = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.new_search_icon);
        afterViewInjection();
    }

}
