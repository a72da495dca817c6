/*
 * Subclass of DetailsMapFragment that reads the fragment arguments into fields, finds views and
 * attaches click listeners once the view exists, and moves most callbacks onto a specific thread.
 * The flow runs as follows: onCreate calls init_, which registers this instance as a view-change
 * listener and injects the arguments; onCreateView keeps the inflated root; onViewCreated fires
 * the notifier. onViewChanged then binds the views, wires the clicks and calls initialSetup and
 * afterViewBinding. Event callbacks and UI helpers are queued onto the UI thread with
 * UiThreadExecutor, while branding and reconnect work run through BackgroundExecutor.
 * FragmentBuilder_ creates instances using the same argument keys this class reads.
 */
package com.galterix.rewandroid.ui.details;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailsMapFragment_
        extends DetailsMapFragment
        implements HasViews, OnViewChangedListener {


    /**
     * Per-instance notifier: onCreate installs it so that the registration in init_ lands here,
     * and onViewCreated fires only this fragment's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; internalFindViewById searches it, and onDestroyView
     * clears it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only for the duration of init_ and restored
        // afterwards, so registerOnViewChangedListener binds this fragment to its own notifier and
        // whatever notifier was active before is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so listing, feed and the other fields are
        // already set when onCreateView, onMapReady and afterViewBinding read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside the view's
        // lifetime give null instead of throwing.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping every bound view reference after super lets the destroyed view hierarchy be
        // released while the fragment instance lives on; the next onCreateView and onViewChanged
        // pass binds them again.
        super.onDestroyView();
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        brandingContainer = null;
        imageViewCloseButton = null;
        streetViewButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only after onCreateView has stored the root in contentView_, so the
        // id lookups can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is found by id in the inflated layout; an id missing from the layout leaves
        // that field null.
        card_view = (CardView) hasViews.internalFindViewById(R.id.card_view);
        action_bar_title = (TextView) hasViews.internalFindViewById(R.id.action_bar_title);
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.activity_toolbar);
        brandingContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.branding_container);
        imageViewCloseButton = (ImageView) hasViews.internalFindViewById(R.id.menu_item_one);
        streetViewButton = (FloatingActionButton) hasViews.internalFindViewById(R.id.street_view_icon);
        // Click listeners are attached only to views that were found: the close icon calls
        // onClickCloseIcon and the Street View button calls onClickStreetViewButton.
        if (imageViewCloseButton != null) {
            imageViewCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailsMapFragment_.this.onClickCloseIcon();
                }
            });
        }
        if (streetViewButton != null) {
            streetViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailsMapFragment_.this.onClickStreetViewButton();
                }
            });
        }
        // initialSetup runs before afterViewBinding, so whatever it prepares is in place before
        // branding, icon and tracking work begins.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the bundle are copied, and absent keys leave the field unchanged.
        // For example, a fragment built with only listing keeps feed, assignedAgent and
        // locationLatLng null. The keys must match the ones FragmentBuilder_ writes.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("feed")) {
                feed = ((Feed) args_.getParcelable("feed"));
            }
            if (args_.containsKey("assignedAgent")) {
                assignedAgent = ((InfoAgent) args_.getParcelable("assignedAgent"));
            }
            if (args_.containsKey("listing")) {
                listing = ((Listing) args_.getParcelable("listing"));
            }
            if (args_.containsKey("locationLatLng")) {
                locationLatLng = ((LatLng) args_.getParcelable("locationLatLng"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // This and the following UI overrides post the base method to the UI thread with zero
        // delay. The call returns at once and the work runs later, so callers may be on any
        // thread. For example, the close icon set by setIcon in afterViewBinding appears only
        // after onViewChanged has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.updateStyle();
            }
        }, 0L);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.showCompleteTaskDialog(resString);
            }
        }, 0L);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.showProgressTaskDialog(resString);
            }
        }, 0L);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.dismissProgressDialog();
            }
        }, 0L);
    }

    @Override
    public void setIcon(final com.rey.material.widget.ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.setIcon(imageView, imageResID);
            }
        }, 0L);
    }

    @Override
    public void onNewMessage(final int unreadMessages) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onNewMessage(unreadMessages);
            }
        }, 0L);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onNewSearch(newSearchCount);
            }
        }, 0L);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onNewFavorite(newFavoriteCount);
            }
        }, 0L);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        // State events are handled on the UI thread, so a ScrolledEvent pops the fragment from
        // there rather than from the thread that posted the event.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onStateEvent(stateEvent);
            }
        }, 0L);
    }

    @Override
    public void onSearchEvent(final DynamicSearch dynamicSearch) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onSearchEvent(dynamicSearch);
            }
        }, 0L);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onSearchResultEvent(searchResults);
            }
        }, 0L);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onRefineSearchEvent(searchUpdateData);
            }
        }, 0L);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData selectData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onListingSelectEvent(selectData);
            }
        }, 0L);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onVisibleListingEvent(visibleListings);
            }
        }, 0L);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onDetailListing(listingDetails);
            }
        }, 0L);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onMortgageResult(mortgageResults);
            }
        }, 0L);
    }

    @Override
    public void onListingNoteEvent(final String listingNotes) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onListingNoteEvent(listingNotes);
            }
        }, 0L);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onSignInPrompt(isOptional);
            }
        }, 0L);
    }

    @Override
    public void onErrorEvent(final REWError error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onErrorEvent(error);
            }
        }, 0L);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean eulaAccepted) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onEulaAcceptedEvent(eulaAccepted);
            }
        }, 0L);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.onREWContextEvent(isFullUpdate);
            }
        }, 0L);
    }

    @Override
    void populateDetailsMapBranding(final View brandingView) {
        // Pairs with addDetailsMapBranding below: the branding view is built on a background
        // thread and then passed here, so it is added to brandingContainer on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DetailsMapFragment_.super.populateDetailsMapBranding(brandingView);
            }
        }, 0L);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler errorHandler) {
        // Reconnect handling runs as a background task; any throwable is passed to the default
        // uncaught exception handler rather than swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DetailsMapFragment_.super.onReconnectEvent(errorHandler);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void addDetailsMapBranding(final Feed feed, final Style style, final InfoAgent assignedAgent) {
        // The base method, including BrandingCompliance view creation and its Crashlytics logging,
        // runs off the UI thread; exceptions it does not catch go to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DetailsMapFragment_.super.addDetailsMapBranding(feed, style, assignedAgent);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments in a Bundle; each setter's key matches one that injectFragmentArguments_
     * reads.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DetailsMapFragment> {

        @Override
        public DetailsMapFragment build() {
            // Always returns this subclass, since it is the one that injects the arguments and
            // binds the views.
            DetailsMapFragment_ fragment_ = new DetailsMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * For example, builder().listing(l).locationLatLng(p).build() stores two entries, so
         * injection fills listing and locationLatLng and afterViewBinding shows the Street View
         * button.
         */
        public DetailsMapFragment_.FragmentBuilder_ style(Style style) {
            args.putParcelable("style", style);
            return this;
        }

        public DetailsMapFragment_.FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public DetailsMapFragment_.FragmentBuilder_ assignedAgent(InfoAgent assignedAgent) {
            args.putParcelable("assignedAgent", assignedAgent);
            return this;
        }

        public DetailsMapFragment_.FragmentBuilder_ listing(Listing listing) {
            args.putParcelable("listing", listing);
            return this;
        }

        public DetailsMapFragment_.FragmentBuilder_ locationLatLng(LatLng locationLatLng) {
            args.putParcelable("locationLatLng", locationLatLng);
            return this;
        }

    }

}
