/*
 * Concrete FinalItemView wired through the AndroidAnnotations view API. Construction registers the
 * instance as a listener on its own notifier. build then inflates item_final_list_entry into it,
 * and the notifier calls onViewChanged, which assigns the container, progress and text fields the
 * base class uses. Instances should come from build, since the plain constructor leaves those
 * fields unset.
 */
package com.galterix.rewandroid.ui.common.search_results_list.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinalItemView_
    extends FinalItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public FinalItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view created in code is not inflated from XML, so
     * the framework would not call it.
     */
    public static FinalItemView build(Context context) {
        FinalItemView_ instance = new FinalItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once even if onFinishInflate runs again, which would
        // otherwise add a second copy of the layout.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_final_list_entry, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes its own notifier the current one just long enough to register this listener, then
        // restores the previous one so other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.root_container));
        disclaimerContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_disclaimer));
        progressBar = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_loading_progressbar));
        loadMoreText = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_loading_more));
        paginationTextView = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_pagination));
    }

}
