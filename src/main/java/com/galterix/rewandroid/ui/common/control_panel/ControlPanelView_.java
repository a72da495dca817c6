/*
 * Concrete ControlPanelView created only through getInstance_. Construction runs the base
 * constructor to load the icons, registers with the current OnViewChangedNotifier, loads the four
 * slide and fade animations and copies the context into the base field. When views are reported,
 * onViewChanged fills the twelve view fields by id from the app's resources.
 */
package com.galterix.rewandroid.ui.common.control_panel;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ControlPanelView_
    extends ControlPanelView
    implements OnViewChangedListener
{

    private Context context_;

    private ControlPanelView_(Context context) {
        // The base constructor runs first and loads the icons from the passed context before
        // context_ is stored.
        super(context);
        context_ = context;
        init_();
    }

    public static ControlPanelView_ getInstance_(Context context) {
        return new ControlPanelView_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bottomIn = AnimationUtils.loadAnimation(context_, R.anim.bottom_in);
        bottomOut = AnimationUtils.loadAnimation(context_, R.anim.bottom_out);
        fadeInFast = AnimationUtils.loadAnimation(context_, R.anim.fade_in_fast);
        fadeOutFast = AnimationUtils.loadAnimation(context_, R.anim.fade_out_fast);
        // The base context field is set here, because the base constructor never assigns it.
        context = context_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast expects its id to be declared with that widget type; a view of another type
        // throws ClassCastException here.
        leftButtonImage = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.left_button_image));
        middleButtonImage = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.middle_button_image));
        rightButtonImage = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.right_button_image));
        leftButtonContainer = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.left_button_container));
        middleButtonContainer = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.middle_button_container));
        rightButtonContainer = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.right_button_container));
        controlPanelWrapper = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.control_panel_wrapper));
        leftButton = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.left_button_multi));
        middleButton = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.middle_button_multi));
        rightButton = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.right_button_multi));
        leftDivider = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.left_divider);
        rightDivider = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.right_divider);
    }

}
