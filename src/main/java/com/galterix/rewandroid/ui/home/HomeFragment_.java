/*
 * Builds and wires up the home screen fragment by extending HomeFragment with argument injection,
 * view binding and thread dispatch. FragmentBuilder_ puts Parcelable values into an arguments
 * Bundle and creates the fragment. onCreate copies those values into inherited fields.
 * onCreateView and onViewCreated then bind views, hook up grid clicks and call the setup methods.
 * Most UI and event callbacks are reposted so the HomeFragment version runs on the main thread.
 * The two branding and reconnect calls instead run the inherited method on a background worker.
 */
package com.galterix.rewandroid.ui.home;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
        extends HomeFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Owned by this instance, it collects the listener registered in init_ and is fired from
     * onViewCreated to start view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the inflated hierarchy; internalFindViewById searches only inside it, and
     * onDestroyView clears it so lookups after that return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current static one and returns the
        // previous one, so the registration inside init_ lands on this instance; restoring it
        // afterwards leaves the surrounding notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields are already filled when
        // HomeFragment.onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Gives null before onCreateView or after onDestroyView; the cast to T is unchecked, so a
     * mismatched type fails with ClassCastException only where the caller assigns the result.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by HomeFragment wins; only a null result falls back to inflating
        // fragment_home, unattached because the framework adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared only after super.onDestroyView returns, so HomeFragment's teardown
        // can still use them.
        super.onDestroyView();
        contentView_ = null;
        // Dropping the view references lets the destroyed hierarchy be collected while the
        // fragment instance itself may live on; onViewChanged rebinds them on the next
        // onCreateView.
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        homeContainer = null;
        brandingContainer = null;
        grid = null;
    }

    private void init_(Bundle savedInstanceState) {
        // At this point the current static notifier is this fragment's own (see onCreate), so the
        // listener is tied to this instance.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after super.onViewCreated returns, so HomeFragment's own
        // onViewCreated still sees the view fields unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the content view, leaving that field
        // null.
        card_view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view);
        action_bar_title = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title);
        toolbar = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar);
        homeContainer = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.home_container);
        brandingContainer = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.branding_container);
        grid = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.dashboard_container);
        // The click listener is attached only when the grid was found; it forwards just the
        // position and ignores the row id.
        if (grid != null) {
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    HomeFragment_.this.gridItemClicked(position);
                }
            });
        }
        // Both setup hooks run after every field above is assigned, initialSetup first.
        initialSetup();
        afterViewBinding();
    }

    /**
     * Each key is read only when present, so a field the builder never set keeps its existing
     * value, and null arguments leave all five untouched; the keys must match the ones
     * FragmentBuilder_ writes.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("style")) {
                style = args.getParcelable("style");
            }
            if (args.containsKey("feed")) {
                feed = args.getParcelable("feed");
            }
            if (args.containsKey("assignedAgent")) {
                assignedAgent = args.getParcelable("assignedAgent");
            }
            if (args.containsKey("device")) {
                device = args.getParcelable("device");
            }
            if (args.containsKey("notification")) {
                notification = args.getParcelable("notification");
            }
        }
    }

    @Override
    protected void updateStyle() {
        // The base method is posted to the main thread with zero delay, so this call returns
        // before the style update actually runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.updateStyle();
            }
        }, 0L);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        // The resource id is captured as final so the posted task can pass it to the base dialog
        // method later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.showCompleteTaskDialog(resString);
            }
        }, 0L);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.showProgressTaskDialog(resString);
            }
        }, 0L);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.dismissProgressDialog();
            }
        }, 0L);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.setIcon(imageView, imageResID);
            }
        }, 0L);
    }

    @Override
    public void onNewMessage(final int unreadCountStart) {
        // The outer task posts a second task, so the base method runs only after that second post
        // is dequeued, behind whatever the main queue already held at that point.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment_.super.onNewMessage(unreadCountStart);
                    }
                }, 0L);
            }
        }, 0L);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment_.super.onNewSearch(newSearchCount);
                    }
                }, 0L);
            }
        }, 0L);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment_.super.onNewFavorite(newFavoriteCount);
                    }
                }, 0L);
            }
        }, 0L);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onStateEvent(stateEvent);
            }
        }, 0L);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onSearchEvent(search);
            }
        }, 0L);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onSearchResultEvent(searchResults);
            }
        }, 0L);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onRefineSearchEvent(searchUpdateData);
            }
        }, 0L);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onListingSelectEvent(listingSelectData);
            }
        }, 0L);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onVisibleListingEvent(visibleListings);
            }
        }, 0L);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onDetailListing(listingDetails);
            }
        }, 0L);
    }

    @Override
    public void onMortgageResult(final MortgageResults result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onMortgageResult(result);
            }
        }, 0L);
    }

    @Override
    public void onListingNoteEvent(final String accMsg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onListingNoteEvent(accMsg);
            }
        }, 0L);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onSignInPrompt(isOptional);
            }
        }, 0L);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onErrorEvent(rewError);
            }
        }, 0L);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onEulaAcceptedEvent(result);
            }
        }, 0L);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onREWContextEvent(isFullUpdate);
            }
        }, 0L);
    }

    @Override
    public void populateDashboardBranding(final ViewGroup brandingContainer) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.populateDashboardBranding(brandingContainer);
            }
        }, 0L);
    }

    @Override
    public void applyStyle() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.applyStyle();
            }
        }, 0L);
    }

    @Override
    public void onPermissionDenied() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onPermissionDenied();
            }
        }, 0L);
    }

    @Override
    void onNeverAskForNearbyLocation() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.onNeverAskForNearbyLocation();
            }
        }, 0L);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Unlike the UI callbacks, the base method runs on a BackgroundExecutor worker thread, so
        // it must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragment_.super.onReconnectEvent(reconnectHandler);
                } catch (Throwable e) {
                    // Any Throwable from the base method is passed to the process-wide default
                    // uncaught handler rather than being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void buildDashboardBranding() {
        // The branding build runs on a worker thread; failures take the same route through the
        // default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragment_.super.buildDashboardBranding();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Chained setters store each value in the inherited args Bundle under the key that
     * injectFragmentArguments_ reads; build returns the subclass typed as HomeFragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment> {
        @Override
        public HomeFragment build() {
            HomeFragment_ fragment_ = new HomeFragment_();
            // Arguments are attached before the fragment is returned, so they are available when
            // onCreate injects them.
            fragment_.setArguments(args);
            return fragment_;
        }

        public HomeFragment_.FragmentBuilder_ style(Style style) {
            // A call that is repeated overwrites the earlier value under the same key; an omitted
            // setter leaves the key absent, so the field is not injected.
            args.putParcelable("style", style);
            return this;
        }

        public HomeFragment_.FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public HomeFragment_.FragmentBuilder_ assignedAgent(InfoAgent assignedAgent) {
            args.putParcelable("assignedAgent", assignedAgent);
            return this;
        }

        public HomeFragment_.FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public HomeFragment_.FragmentBuilder_ notification(Notification notification) {
            args.putParcelable("notification", notification);
            return this;
        }
    }
}
