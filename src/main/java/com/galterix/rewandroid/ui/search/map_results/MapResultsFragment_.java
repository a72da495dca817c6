/*
 * Extends the map-results screen with view lookup, argument injection and thread dispatch. In
 * onCreate it reads the fragment's argument Bundle into fields and fetches two helpers before the
 * superclass runs. onCreateView keeps the root view; onViewCreated then looks up every widget
 * field and calls initialSetup and afterViewBinding. onDestroyView clears those references again.
 * Most overridden callbacks are posted to the UI thread, some twice; onReconnectEvent goes to a
 * background task. The nested builder stores arguments under the same keys that the injection step
 * reads back.
 */
package com.galterix.rewandroid.ui.search.map_results;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.REWToast_;
import com.galterix.rewandroid.ui.search.map_results.draw_controller.DrawViewController_;
import com.galterix.rewandroid.ui.search.map_results.fab_panel.FABPanel;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Must be instantiated through builder() or directly rather than as the plain superclass,
 * otherwise none of the injection, view binding or thread dispatch below takes place.
 */
public final class MapResultsFragment_
    extends MapResultsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment; it collects the listeners registered during init_ and fires them
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by the superclass; it is null before onCreateView and after
     * onDestroyView, and all view lookups depend on it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one, so the registration inside init_
        // lands on onViewChangedNotifier_ rather than on whatever notifier was active.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so arguments and helpers are already set when the superclass's
        // onCreate reads them.
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that later registrations elsewhere are not attached to
        // this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists yet or it has been destroyed, so lookups made outside
        // the view lifecycle yield null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created entirely by the superclass; it is only captured here for
        // internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every bound widget so the fragment holds no views between
        // onDestroyView and a later onCreateView; the fields are bound again on the next
        // onViewCreated.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        fabGreyscreen = null;
        mapContainer = null;
        fabControlPanel = null;
        listingContainer = null;
        mapComplianceContainer = null;
        mapComplianceTitleContainer = null;
        floatingTitleText = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this fragment to the notifier installed in onCreate, which makes onViewChanged run
        // when onViewCreated fires.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both helpers take the current activity, so this must run while the fragment is attached,
        // as it is during onCreate.
        drawViewController = DrawViewController_.getInstance_(getActivity());
        rewToast = REWToast_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass's onViewCreated, so contentView_ is set and onViewChanged can
        // resolve every id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks the id; the casts fail with
        // ClassCastException if a view has a different type.
        card_view = ((CardView) hasViews.internalFindViewById(R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.activity_toolbar));
        fabGreyscreen = hasViews.internalFindViewById(R.id.fab_greyscreen);
        mapContainer = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.rewmap_container));
        fabControlPanel = ((FABPanel) hasViews.internalFindViewById(R.id.map_fab_control_panel));
        listingContainer = ((ListingContainer) hasViews.internalFindViewById(R.id.map_listing_container));
        mapComplianceContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.map_compliance_container));
        mapComplianceTitleContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.map_compliance_title_container));
        floatingTitleText = ((TextView) hasViews.internalFindViewById(R.id.map_compliance_disclaimer));
        // Setup hooks run only after all fields above are assigned, so they can use any bound
        // view; initialSetup always runs before afterViewBinding.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or with a key absent, the matching field keeps its current value
        // (null unless the superclass sets one). Each key matches a FragmentBuilder_ setter below.
        if (args_ != null) {
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("device")) {
                device = ((Device) args_.getParcelable("device"));
            }
            if (args_.containsKey("feed")) {
                feed = ((Feed) args_.getParcelable("feed"));
            }
            if (args_.containsKey("user")) {
                user = ((User) args_.getParcelable("user"));
            }
            if (args_.containsKey("agent")) {
                agent = ((InfoAgent) args_.getParcelable("agent"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Posts the superclass call to the UI thread with zero delay, so it runs on the main
        // thread later rather than inside the caller's stack, whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.updateStyle();
            }

        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        // Same pattern: the final parameter is captured by the Runnable, and the dialog work runs
        // on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.showCompleteTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.showProgressTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.dismissProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        // Both arguments are captured as final and passed on unchanged once the task runs on the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0);
    }

    @Override
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.onNewMessage(unread);
            }

        }
        , 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.onNewSearch(newSearchCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        // Posts twice: the outer task runs on the UI thread and then queues the inner one. The
        // superclass handler therefore runs after any UI work queued before the inner post.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MapResultsFragment_.super.onStateEvent(stateEvent);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        // Same double post as onStateEvent; the search object is captured and passed on unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MapResultsFragment_.super.onSearchEvent(search);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        // Double post again, so the superclass handles search results only after two passes
        // through the UI thread's queue.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MapResultsFragment_.super.onSearchResultEvent(searchResults);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        // A single post, unlike the event handlers above that post twice.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        // Double post; the selection data reaches the superclass unchanged after the second task
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MapResultsFragment_.super.onListingSelectEvent(listingSelectData);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.onDetailListing(listingDetails);
            }

        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.onMortgageResult(mortgageResults);
            }

        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.onListingNoteEvent(listingNote);
            }

        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.onSignInPrompt(isOptional);
            }

        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Errors get the same double post as the other state and search events.
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MapResultsFragment_.super.onErrorEvent(rewError);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.onEulaAcceptedEvent(result);
            }

        }
        , 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        // Double post; the flag is boxed, so a null value is passed through unchanged to the
        // superclass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MapResultsFragment_.super.onREWContextEvent(isFullUpdate);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void setSearchResults(final SearchResults searchResults) {
        // Single post; the results are handed to the superclass on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.setSearchResults(searchResults);
            }

        }
        , 0);
    }

    @Override
    public void displayToast() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapResultsFragment_.super.displayToast();
            }

        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // The only callback here sent to a background task instead of the UI thread, so the
        // superclass's onReconnectEvent must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MapResultsFragment_.super.onReconnectEvent(reconnectHandler);
                } catch (Throwable e) {
                    // Any failure in the background task goes to the thread's default
                    // uncaught-exception handler rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects the arguments into the inherited args Bundle; each setter returns the builder so
     * calls can be chained before build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MapResultsFragment>
    {


        @Override
        public MapResultsFragment build() {
            MapResultsFragment_ fragment_ = new MapResultsFragment_();
            // The Bundle is attached before the fragment is returned, so the values are present
            // when onCreate calls injectFragmentArguments_. For example,
            // builder().style(s).build() yields a fragment whose style field becomes s in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ style(Style style) {
            // Keys must match exactly the ones checked in injectFragmentArguments_, or the value
            // is silently ignored.
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public FragmentBuilder_ agent(InfoAgent agent) {
            // Calling a setter twice overwrites the earlier value under the same key, so only the
            // last value is injected.
            args.putParcelable("agent", agent);
            return this;
        }

    }

}
