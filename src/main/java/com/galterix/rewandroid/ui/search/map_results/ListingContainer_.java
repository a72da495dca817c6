/*
 * Subclass of ListingContainer that supplies its views and animations. Each constructor calls
 * init_, which loads the three animations and registers this view as a listener on a notifier
 * owned by this instance. When onFinishInflate runs, it inflates the layout once and fires that
 * notifier. onViewChanged then looks up rootContainer, attaches the click handler and calls
 * afterViewInjection, so topUp already exists when the listener is set.
 */
package com.galterix.rewandroid.ui.search.map_results;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListingContainer_
    extends ListingContainer
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListingContainer_(Context context) {
        super(context);
        init_();
    }

    public ListingContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the parent, so the layout's children are added directly
            // into this FrameLayout.
            inflate(getContext(), R.layout.viewgroup_listing_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that the registration binds to it. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.topIn = AnimationUtils.loadAnimation(getContext(), R.anim.top_in);
        this.topUp = AnimationUtils.loadAnimation(getContext(), R.anim.top_out);
        this.fadeIn = AnimationUtils.loadAnimation(getContext(), com.galterix.formlibrary.R.anim.fade_in);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no such id. In that case no click handler is set, but
        // afterViewInjection still runs.
        rootContainer = ((FrameLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.listing_rootview));
        if (rootContainer!= null) {
            rootContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes the click to ListingContainer.onClick.
                    ListingContainer_.this.onClick();
                }

            });
        }
        afterViewInjection();
    }

}
