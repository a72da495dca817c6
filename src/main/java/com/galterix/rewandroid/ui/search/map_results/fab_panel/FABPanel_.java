/*
 * Concrete FABPanel that inflates the panel layout into itself and wires the three buttons to the
 * panel's click methods. Construction swaps in this instance's OnViewChangedNotifier just long
 * enough for the panel and its new FABPanelView_ to register, then restores the previous one.
 * onFinishInflate inflates the layout once and notifies both listeners. Each listener looks up its
 * widgets through internalFindViewById and runs its own afterViewInjection.
 */
package com.galterix.rewandroid.ui.search.map_results.fab_panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FABPanel_
    extends FABPanel
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating and notifying twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FABPanel_(Context context) {
        super(context);
        init_();
    }

    public FABPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are attached to this layout, so the later findViewById lookups find them.
            inflate(getContext(), R.layout.viewgroup_map_fabs, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Restoring the previous notifier keeps registrations made outside this construction on
        // their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fabPanelView = FABPanelView_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result type is chosen by the caller's assignment; a mismatched type fails with
        // ClassCastException there.
        return ((T) (findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_;
        view_ = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.map_prime_fab);
        View view_0;
        view_0 = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.map_second_fab);
        View view_1;
        view_1 = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.map_third_fab);
        // A view missing from the layout gets no listener instead of causing a failure.
        if (view_!= null) {
            view_.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FABPanel_.this.onPrimaryFABClick();
                }

            });
        }
        if (view_0 !=null) {
            view_0 .setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FABPanel_.this.onSecondaryFABClick();
                }

            });
        }
        if (view_1 !=null) {
            view_1 .setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FABPanel_.this.onTertiaryFABClick();
                }

            });
        }
        // Panel setup, including the first render of a default state, follows the listener wiring.
        afterViewInjection();
    }

}
