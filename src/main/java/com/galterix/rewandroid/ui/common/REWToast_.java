/*
 * Concrete REWToast created only through getInstance_. Construction registers it with the
 * OnViewChangedNotifier that is current at that moment and loads its three animations. When that
 * notifier reports a HasViews, onViewChanged looks up the five toast views through it and then
 * runs afterViewInjection.
 */
package com.galterix.rewandroid.ui.common;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.formlibrary.R;
import com.rey.material.widget.ProgressView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class REWToast_
    extends REWToast
    implements OnViewChangedListener
{

    private Context context_;

    private REWToast_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static REWToast_ getInstance_(Context context) {
        return new REWToast_(context);
    }

    private void init_() {
        // The listener is added to the notifier installed at construction time, so the instance
        // must be created while the hosting view's notifier is current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fadeIn = AnimationUtils.loadAnimation(context_, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(context_, R.anim.fade_out);
        // fade_in and fade_out come from the form library's resources, and fade_out_fast from the
        // app's own.
        fastFadeOut = AnimationUtils.loadAnimation(context_, com.galterix.fpolsinello.R.anim.fade_out_fast);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent. The base class checks progressContainer and
        // progressView for null, but not toast_container or the text views.
        toast_container = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.toast_container));
        toast_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.toast_title));
        toast_message = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.toast_message));
        progressContainer = ((ViewGroup) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.toast_progress_container));
        progressView = ((ProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.toast_progress_bar));
        // This runs last because afterViewInjection reads toast_container and progressContainer.
        afterViewInjection();
    }

}
