/*
 * Concrete ErrorScreen built through its constructors. Its init_ loads the fast fade-in and the
 * fade-out animations, then calls afterInjection, all while its own OnViewChangedNotifier is the
 * current one. The previous notifier is restored afterwards. On the first onFinishInflate it
 * notifies the listeners on that notifier and passes itself as the HasViews source they use for
 * view lookups.
 */
package com.galterix.rewandroid.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ErrorScreen_
    extends ErrorScreen
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ErrorScreen_(Context context) {
        super(context);
        init_();
    }

    public ErrorScreen_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes a repeated onFinishInflate skip the notification, so listeners are told
        // only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_fast);
        fadeOut = AnimationUtils.loadAnimation(getContext(), com.galterix.formlibrary.R.anim.fade_out);
        // afterInjection runs after both animations are loaded, so show and hide never find them
        // null.
        afterInjection();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of another type fails with ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

}
