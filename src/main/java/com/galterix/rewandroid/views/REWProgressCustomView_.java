/*
 * REWProgressCustomView_ fills in its parent's views with the AndroidAnnotations view-change
 * notifier. The constructor registers this instance with its own notifier. onFinishInflate then
 * inflates complete_dialog into the view once and notifies, and that call reaches onViewChanged,
 * which looks up the spinner, icon and label. build runs both steps, so its result is ready for
 * progressState and successState.
 */
package com.galterix.rewandroid.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class REWProgressCustomView_
        extends REWProgressCustomView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public REWProgressCustomView_(Context context) {
        super(context);
        init_();
    }

    public static REWProgressCustomView build(Context context) {
        REWProgressCustomView_ instance = new REWProgressCustomView_(context);
        // Calls onFinishInflate by hand, since no layout inflater runs for a view built in code.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated children to this view.
            inflate(getContext(), R.layout.complete_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier just long enough to register the listener on it, then
        // restores the previous one so any other registration goes where it did before.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's target type decides T, and a wrong type fails with
        // ClassCastException.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout comes from the fpolsinello R class, but these ids come from the rewandroid R
        // class.
        circularProgressView = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.progress_view);
        iconview = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.icon_view);
        message = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.text_view);
    }
}
