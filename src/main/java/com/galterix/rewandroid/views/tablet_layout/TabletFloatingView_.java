/*
 * Subclass of TabletFloatingView that supplies its content view and a view-lookup hook for
 * AndroidAnnotations. onCreateView keeps the view in contentView_, internalFindViewById searches
 * it, onViewCreated announces it through the private notifier, and onDestroyView drops it.
 * builder() creates instances that carry the builder's arguments.
 */
package com.galterix.rewandroid.views.tablet_layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galterix.fpolsinello.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabletFloatingView_ extends TabletFloatingView
        implements HasViews {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current around init_ and super.onCreate, so listeners registered
        // then attach to it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            // No view yet, or it was already destroyed.
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fixed layout is inflated only when the superclass gives no view; attachToRoot false
        // leaves attaching to the fragment machinery.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tablet_floating_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so lookups see the finished view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TabletFloatingView> {

        @Override
        public TabletFloatingView build() {
            // Builds this subclass, so callers typed as TabletFloatingView still get the view
            // handling above.
            TabletFloatingView_ fragment_ = new TabletFloatingView_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
