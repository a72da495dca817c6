/*
 * Subclass of ListResultsFragment that connects the fragment to the AndroidAnnotations view and
 * argument helpers and moves its callbacks onto the right threads. On creation it reads style,
 * device, feed, user and agent from the argument bundle. Once the view exists it looks up each
 * widget by id, attaches the disclaimer click handler, then calls initialSetup and
 * afterViewBinding. Every overridden callback except onReconnectEvent is posted to the main thread
 * through UiThreadExecutor before the parent's logic runs, while onReconnectEvent runs on a
 * background thread. FragmentBuilder_ writes the same five values under the same keys that the
 * fragment later reads back.
 */
package com.galterix.rewandroid.ui.search.list_results;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListResultsFragment_
    extends ListResultsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate (this fragment itself, via init_) and
     * notifies them once the view is created, so field binding waits for a real view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment; internalFindViewById searches only inside it, and onDestroyView
     * clears it so later lookups return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current static notifier while init_ runs, so the
        // registration in init_ lands on this instance; the previous notifier is put back
        // afterwards, leaving the shared static slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate so the five fields are already in place
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup yields
        // null rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked; a view of the wrong class only shows up as a ClassCastException
        // where the result is assigned, as in onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view; only when it returns null is
        // fragment_search_results_list inflated, with attachToRoot false because the fragment
        // manager adds the view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_results_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the parent's teardown, every bound widget reference is nulled so the fragment does
        // not keep the old view hierarchy while it has no view; onViewChanged fills them again on
        // the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        swipeRefreshLayout = null;
        dropShadow = null;
        searchHeaderContainer = null;
        resultsCountText = null;
        searchTitleText = null;
        noSearchesContainer = null;
        noSearchesContent = null;
        searchHeaderWrapper = null;
        disclaimerButton = null;
        listView = null;
        resultsView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment with whichever notifier is current, which onCreate has just set
        // to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the parent's onViewCreated, so code in the parent's onViewCreated
        // still sees the widget fields as null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for building the fragment with its arguments, for example
     * builder().style(s).user(u).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup may return null when the layout lacks that id; the fields are assigned
        // without checks, and only disclaimerButton is tested before use.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.search_refresh));
        dropShadow = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.drop_shadow);
        searchHeaderContainer = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.search_header_container));
        resultsCountText = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_count));
        searchTitleText = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.search_title));
        noSearchesContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.searches_error_container));
        noSearchesContent = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.searches_error_notice));
        searchHeaderWrapper = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.search_header_wrapper));
        disclaimerButton = ((ImageButton) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.button_disclaimer));
        listView = ((RecyclerView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.search_results_list));
        resultsView = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.search_wrapper);
        // The listener is attached only when the button exists in the inflated layout; a tap calls
        // disclaimerButtonOnClick on this fragment.
        if (disclaimerButton!= null) {
            disclaimerButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ListResultsFragment_.this.disclaimerButtonOnClick();
                }

            });
        }
        // Runs after all fields and the click listener are set, so both methods can use the
        // widgets; initialSetup always runs before afterViewBinding.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // A missing bundle leaves all five fields untouched; each key is read only when present,
        // so an absent key keeps the field's current value instead of setting it to null.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("style")) {
                style = ((Style) args.getParcelable("style"));
            }
            if (args.containsKey("device")) {
                device = ((Device) args.getParcelable("device"));
            }
            if (args.containsKey("feed")) {
                feed = ((Feed) args.getParcelable("feed"));
            }
            if (args.containsKey("user")) {
                user = ((User) args.getParcelable("user"));
            }
            if (args.containsKey("agent")) {
                agent = ((InfoAgent) args.getParcelable("agent"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Posts the parent's updateStyle to the main thread with an empty id and zero delay, so
        // callers on any thread can request a style update whose view changes then happen on the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.updateStyle();
            }

        }
        , 0L);
    }

    @Override
    protected void showCompleteTaskDialog(final int statusRes) {
        // statusRes is captured as a final local so the runnable can pass it to the parent's
        // dialog method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.showCompleteTaskDialog(statusRes);
            }

        }
        , 0L);
    }

    @Override
    protected void showProgressTaskDialog(final int statusRes) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.showProgressTaskDialog(statusRes);
            }

        }
        , 0L);
    }

    @Override
    protected void dismissProgressDialog() {
        // Dismissal goes through the same main-thread queue as the show calls, so it follows any
        // show request posted earlier.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.dismissProgressDialog();
            }

        }
        , 0L);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        // Both the target view and the resource id are captured for the posted task; the icon is
        // set only when the main thread runs it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0L);
    }

    @Override
    public void onNewMessage(final int newMessageCount) {
        // The message, search and favorite counters below all follow this pattern, handing the
        // count to the parent on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onNewMessage(newMessageCount);
            }

        }
        , 0L);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onNewSearch(newSearchCount);
            }

        }
        , 0L);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0L);
    }

    @Override
    public void onStateEvent(final StateEvent event) {
        // The event object is passed through unchanged; the parent handles it later on the main
        // thread, not in the caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onStateEvent(event);
            }

        }
        , 0L);
    }

    @Override
    public void onSearchEvent(final DynamicSearch searchData) {
        // The parent handler is reached through two main-thread postings, one inside the other; it
        // runs only when the inner task is taken from the queue.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ListResultsFragment_.super.onSearchEvent(searchData);
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        // Same two-step posting as onSearchEvent; the parent receives the same searchResults
        // reference the caller passed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ListResultsFragment_.super.onSearchResultEvent(searchResults);
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        // Posted once to the main thread; unlike onSearchEvent there is no inner posting.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }
        , 0L);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }
        , 0L);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        // Visible-listing updates use the two-step main-thread posting before the parent handles
        // them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ListResultsFragment_.super.onVisibleListingEvent(visibleListings);
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onDetailListing(listingDetails);
            }

        }
        , 0L);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageData) {
        // Mortgage results reach the parent on the main thread after one posting.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onMortgageResult(mortgageData);
            }

        }
        , 0L);
    }

    @Override
    public void onListingNoteEvent(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onListingNoteEvent(message);
            }

        }
        , 0L);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        // The Boolean is passed boxed as received; a null value reaches the parent unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onSignInPrompt(isOptional);
            }

        }
        , 0L);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        // Errors use the two-step main-thread posting before the parent's handler sees rewError.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ListResultsFragment_.super.onErrorEvent(rewError);
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean eulaAccepted) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.onEulaAcceptedEvent(eulaAccepted);
            }

        }
        , 0L);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        // Context updates also use the two-step posting; isFullUpdate is passed to the parent as
        // given.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ListResultsFragment_.super.onREWContextEvent(isFullUpdate);
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    @Override
    public void showListView() {
        // The three view-switching methods below post to the main thread, so they can be called
        // from background work that finishes a search.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.showListView();
            }

        }
        , 0L);
    }

    @Override
    public void showLoadingView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.showLoadingView();
            }

        }
        , 0L);
    }

    @Override
    public void showNoResultsView(final String contentText) {
        // contentText is captured for the posted task and shown by the parent once the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListResultsFragment_.super.showNoResultsView(contentText);
            }

        }
        , 0L);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler errorHandler) {
        // Unlike the other overrides, reconnection runs on a BackgroundExecutor thread with empty
        // id and serial and zero delay, so the parent's onReconnectEvent must not touch views
        // directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ListResultsFragment_.super.onReconnectEvent(errorHandler);
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught exception handler instead of
                    // being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args bundle; each setter returns this so calls chain,
     * and build hands that bundle to a new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ListResultsFragment_.FragmentBuilder_, ListResultsFragment>
    {


        @Override
        public ListResultsFragment build() {
            ListResultsFragment_ fragment_ = new ListResultsFragment_();
            // The bundle is attached here and read back in onCreate by injectFragmentArguments_;
            // setting the same key twice keeps only the last value.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ListResultsFragment_.FragmentBuilder_ style(Style style) {
            // Key strings in these setters must match those read in injectFragmentArguments_; a
            // mismatch silently leaves the field unset.
            args.putParcelable("style", style);
            return this;
        }

        public ListResultsFragment_.FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public ListResultsFragment_.FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public ListResultsFragment_.FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public ListResultsFragment_.FragmentBuilder_ agent(InfoAgent agent) {
            args.putParcelable("agent", agent);
            return this;
        }

    }

}
