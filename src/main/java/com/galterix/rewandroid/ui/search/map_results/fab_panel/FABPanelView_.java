/*
 * Concrete FABPanelView that gets its animations and widgets through the AndroidAnnotations
 * view-change mechanism. The constructor loads the four view animations and registers with
 * whichever OnViewChangedNotifier is current, which during FABPanel_ construction is that panel's
 * notifier. When the panel later announces its inflated views, onViewChanged looks up each widget
 * through the panel and then runs afterViewInjection.
 */
package com.galterix.rewandroid.ui.search.map_results.fab_panel;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FABPanelView_
    extends FABPanelView
    implements OnViewChangedListener
{

    private Context context_;

    private FABPanelView_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The only way to build an instance, since the constructor is private.
     */
    public static FABPanelView_ getInstance_(Context context) {
        return new FABPanelView_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        rightIn = AnimationUtils.loadAnimation(context_, R.anim.right_in);
        rightOut = AnimationUtils.loadAnimation(context_, R.anim.right_out);
        fadeIn = AnimationUtils.loadAnimation(context_, com.galterix.formlibrary.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(context_, R.anim.fade_out_fast);
        // Read by afterViewInjection for strings and drawables.
        context = context_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Widgets are found in the host's view hierarchy, not in a layout owned by this object; an
        // id that is not found leaves its field null.
        mapPrimaryFAB = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.map_prime_fab);
        mapSecondFABContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.map_second_fab_container));
        mapSecondaryFAB = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.map_second_fab);
        mapSecondFABText = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.map_second_fab_text);
        mapThirdFABContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.map_third_fab_container));
        mapThirdFAB = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.map_third_fab);
        mapThirdFABText = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.map_third_fab_text);
        fabGreyscreen = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.fab_greyscreen);
        // Runs only after all fields are set, since it renders immediately.
        afterViewInjection();
    }

}
