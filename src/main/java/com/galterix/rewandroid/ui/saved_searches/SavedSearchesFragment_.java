/*
 * Subclass of SavedSearchesFragment that sets up the fragment's views, arguments and threading
 * around the superclass logic. onCreate registers this object with its own OnViewChangedNotifier
 * and copies Parcelable arguments into superclass fields. onCreateView keeps the root view in
 * contentView_. onViewCreated then fires onViewChanged, which looks up each view by id and only
 * afterwards calls initialSetup and afterViewBinding. Most remaining overrides forward to the
 * superclass method, either posted to the main thread through UiThreadExecutor or run on a worker
 * through BackgroundExecutor, so callers may invoke them from any thread. FragmentBuilder_ stores
 * arguments under the keys that injectFragmentArguments_ reads back.
 */
package com.galterix.rewandroid.ui.saved_searches;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.SearchesResponse;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.saved_search.RecommendedSearch;
import com.galterix.rewandroid.model.search.saved_search.UserSearch;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.network.account.accountsearches.AccountSearchesService;
import com.galterix.rewandroid.rew.User;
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

public final class SavedSearchesFragment_
    extends SavedSearchesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; it holds the listener registered in init_ and is fired on
     * each onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment, set in onCreateView and cleared in onDestroyView;
     * internalFindViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier, so the
        // registerOnViewChangedListener call inside init_ lands on it; the notifier it replaces is
        // returned so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields are already filled when the
        // superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so later registrations do not land on this fragment's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held; the
        // cast to T is unchecked, so a view of the wrong type only fails where the result is cast
        // or used.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_saved_searches, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Superclass teardown runs first, while the view fields are still set.
        super.onDestroyView();
        // Dropping every view reference lets the old hierarchy be released while the fragment
        // instance is kept; onViewChanged binds them again on the next onViewCreated.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        listView = null;
        progressBar = null;
        swipeRefreshLayout = null;
        brandingContainer = null;
        noSearchesContainer = null;
        noSearchesContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; onCreate makes that onViewChangedNotifier_
        // for the duration of this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, and after onCreateView has set contentView_, so the
        // lookups in onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: builder().style(s).user(u).build() returns a SavedSearchesFragment_ whose arguments
     * hold "style" and "user"; the other fields keep their declared values after onCreate.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null rather than throwing.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        listView = ((RecyclerView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.saved_searches_list));
        progressBar = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_progress_bar));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.saved_searches_refresh));
        brandingContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.branding_container));
        noSearchesContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.saved_searches_error_container));
        noSearchesContent = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.saved_searches_error_notice));
        // initialSetup and afterViewBinding run only after all nine view fields are bound, and
        // again each time the view is created anew.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // With no arguments bundle every field keeps its declared value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is read only when present, so a key left out keeps the field's current
            // value instead of overwriting it with null.
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("feed")) {
                feed = ((Feed) args_.getParcelable("feed"));
            }
            if (args_.containsKey("notification")) {
                notification = ((Notification) args_.getParcelable("notification"));
            }
            if (args_.containsKey("device")) {
                device = ((Device) args_.getParcelable("device"));
            }
            if (args_.containsKey("user")) {
                user = ((User) args_.getParcelable("user"));
            }
            if (args_.containsKey("agent")) {
                agent = ((InfoAgent) args_.getParcelable("agent"));
            }
        }
    }

    protected void updateStyle() {
        // Posts the superclass call to the main thread with zero delay, so the style work can run
        // after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.updateStyle();
            }
        }
        , 0);
    }

    /**
     * resString is captured as final so the posted Runnable uses the value passed at call time.
     */
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.showCompleteTaskDialog(resString);
            }
        }
        , 0);
    }

    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.showProgressTaskDialog(resString);
            }
        }
        , 0);
    }

    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.dismissProgressDialog();
            }
        }
        , 0);
    }

    /**
     * imageView and imageResID are captured for the posted call; the image changes only when the
     * task runs on the main thread.
     */
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.setIcon(imageView, imageResID);
            }
        }
        , 0);
    }

    /**
     * Event callbacks from here on may arrive on any thread; each is forwarded to the superclass
     * on the main thread.
     */
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onNewMessage(unread);
            }
        }
        , 0);
    }

    /**
     * The superclass call is reached through two nested main-thread posts, so it runs one queue
     * pass later than a single post would.
     */
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        SavedSearchesFragment_.super.onNewSearch(newSearchCount);
                    }
                }
                , 0);
            }
        }
        , 0);
    }

    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onNewFavorite(newFavoriteCount);
            }
        }
        , 0);
    }

    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onStateEvent(stateEvent);
            }
        }
        , 0);
    }

    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onSearchEvent(search);
            }
        }
        , 0);
    }

    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onSearchResultEvent(searchResults);
            }
        }
        , 0);
    }

    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onRefineSearchEvent(searchUpdateData);
            }
        }
        , 0);
    }

    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onListingSelectEvent(listingSelectData);
            }
        }
        , 0);
    }

    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onVisibleListingEvent(visibleListings);
            }
        }
        , 0);
    }

    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onDetailListing(listingDetails);
            }
        }
        , 0);
    }

    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onMortgageResult(mortgageResults);
            }
        }
        , 0);
    }

    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onListingNoteEvent(listingNote);
            }
        }
        , 0);
    }

    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onSignInPrompt(isOptional);
            }
        }
        , 0);
    }

    /**
     * Reached through two nested main-thread posts, as in onNewSearch.
     */
    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        SavedSearchesFragment_.super.onErrorEvent(rewError);
                    }
                }
                , 0);
            }
        }
        , 0);
    }

    public void onEulaAcceptedEvent(final Boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onEulaAcceptedEvent(result);
            }
        }
        , 0);
    }

    /**
     * Nested the same way as onErrorEvent.
     */
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        SavedSearchesFragment_.super.onREWContextEvent(isFullUpdate);
                    }
                }
                , 0);
            }
        }
        , 0);
    }

    /**
     * The response reference is captured and the list update happens on the main thread, possibly
     * after this method returns.
     */
    public void updateSearchesList(final SearchesResponse searchesResponse) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.updateSearchesList(searchesResponse);
            }
        }
        , 0);
    }

    /**
     * Can be called from a worker thread; SearchesList raises onSearchesListReady from
     * buildDisclaimerView, which SearchesList_ runs in the background.
     */
    public void onSearchesListReady() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.onSearchesListReady();
            }
        }
        , 0);
    }

    /**
     * contentText is captured for the posted call; showListView and showLoadingView below are
     * posted the same way.
     */
    public void showNoSearchesView(final String contentText) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.showNoSearchesView(contentText);
            }
        }
        , 0);
    }

    public void showListView() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.showListView();
            }
        }
        , 0);
    }

    public void showLoadingView() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SavedSearchesFragment_.super.showLoadingView();
            }
        }
        , 0);
    }

    /**
     * Runs the superclass handler on BackgroundExecutor, not the main thread, through two nested
     * tasks; any Throwable goes to the default uncaught exception handler instead of staying
     * inside the executor.
     */
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                        public void execute() {
                            try {
                                SavedSearchesFragment_.super.onReconnectEvent(reconnectHandler);
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    }
                    );
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Runs the superclass fetch on BackgroundExecutor and returns at once; errors are not returned
     * to the caller but passed to the default uncaught exception handler.
     */
    void getSearches() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SavedSearchesFragment_.super.getSearches();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Both arguments are captured for the background task; the call returns before the delete
     * runs, so the caller gets no result from it.
     */
    void deleteSavedSearch(final AccountSearchesService accountSearchesService, final UserSearch savedSearch) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SavedSearchesFragment_.super.deleteSavedSearch(accountSearchesService, savedSearch);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Same background pattern as deleteSavedSearch, for a RecommendedSearch.
     */
    void deleteRecommendedSearch(final AccountSearchesService accountSearchesService, final RecommendedSearch recommendedSearch) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SavedSearchesFragment_.super.deleteRecommendedSearch(accountSearchesService, recommendedSearch);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Fluent builder; each setter stores one Parcelable in the inherited args bundle and returns
     * this for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SavedSearchesFragment>
    {


        @Override
        public SavedSearchesFragment build() {
            // Always creates the subclass, so the view binding and thread handling above apply
            // even though the return type is SavedSearchesFragment.
            SavedSearchesFragment_ fragment_ = new SavedSearchesFragment_();
            // The bundle becomes the fragment arguments, which injectFragmentArguments_ reads back
            // in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ style(Style style) {
            // The key must match the one injectFragmentArguments_ reads; renaming either side
            // leaves the field unset.
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
            return this;
        }

    }

}
