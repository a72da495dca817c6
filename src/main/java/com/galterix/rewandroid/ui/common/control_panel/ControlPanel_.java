/*
 * The concrete control panel. At construction it installs its own notifier while it creates
 * ControlPanelView_ and ControlPanelBehaviour_, so both register on it. On the first
 * onFinishInflate it inflates item_control_panel into itself, then notifies, which lets both
 * helpers find the new child views.
 */
package com.galterix.rewandroid.ui.common.control_panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ControlPanel_
    extends ControlPanel
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Android calls onFinishInflate only for views inflated from XML, so a panel built with this
     * constructor gets no children until that method runs.
     */
    public ControlPanel_(Context context) {
        super(context);
        init_();
    }

    public ControlPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ControlPanel_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating comes before the notification so the helpers' lookups find the children.
            inflate(getContext(), R.layout.item_control_panel, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Restoring the previous notifier keeps listeners created later from registering on this
        // panel's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        controlPanelView = ControlPanelView_.getInstance_(getContext());
        controlPanelBehaviour = ControlPanelBehaviour_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
