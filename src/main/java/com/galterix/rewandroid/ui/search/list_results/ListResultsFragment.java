/*
 * Shows the current search results as a scrolling list under a styled header, with
 * pull-to-refresh, a no-results panel and a disclaimer button. onViewCreated starts a request when
 * none is held or pending and creates the list adapter once; afterViewBinding then attaches the
 * adapter and an endless-scroll listener, applies the style and shows the loading state. Results
 * arriving through the event hooks are kept in searchResults, written into the header and handed
 * to the adapter. The adapter reports readiness through onSearchResultsListReady, which picks the
 * list or the no-results panel and restores any saved scroll position. Reaching the end of the
 * list asks the service for the next page, and tapping a row opens its details.
 */
package com.galterix.rewandroid.ui.search.list_results;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SortParameters;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.ListingResult;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewClickListener;
import com.galterix.rewandroid.ui.common.search_results_list.SearchResultsList;
import com.galterix.rewandroid.ui.common.search_results_list.SearchResultsListScrollListener;
import com.galterix.rewandroid.ui.common.search_results_list.SearchResultsList_;
import com.galterix.rewandroid.ui.compliance.DisclaimerFragment;
import com.galterix.rewandroid.ui.compliance.DisclaimerFragment_;
import com.galterix.rewandroid.ui.details.DetailsFragment;
import com.galterix.rewandroid.ui.details.DetailsFragment_;
import com.galterix.rewandroid.util.DimenUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

/**
 * Acts as the row click listener, the adapter's ready callback and the scroll listener's page
 * loader, so one instance is passed to each of them.
 */
@EFragment
public class ListResultsFragment extends ObserverFragment
        implements RecyclerViewClickListener<ListingResult>,
                    SearchResultsList.SearchResultsListCallback, SearchResultsListScrollListener.LoadPageCallback {

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById
    RecyclerView listView;

    @ViewById
    TextView noSearchesContent;

    @ViewById
    RelativeLayout noSearchesContainer;

    @ViewById
    CardView searchHeaderContainer;

    @ViewById
    RelativeLayout searchHeaderWrapper;

    @ViewById
    View resultsView;

    @ViewById
    View dropShadow;

    @ViewById
    ImageButton disclaimerButton;

    @ViewById
    TextView searchTitleText;

    @ViewById
    TextView resultsCountText;

    /**
     * The arguments below are forwarded to the details and disclaimer fragments; user and agent
     * are later replaced or changed by the context and state events.
     */
    @FragmentArg
    public Feed feed;

    @FragmentArg
    public Device device;

    @FragmentArg
    public InfoAgent agent;

    @FragmentArg
    public User user;

    /**
     * Created once per fragment instance and kept when the view is rebuilt, so rows survive view
     * re-creation.
     */
    private SearchResultsList searchResultsList;
    private DynamicSearch search = null;
    /**
     * Stays null until the first result event; once set, showLoadingView does nothing and
     * connection errors keep the list visible.
     */
    private SearchResults searchResults = null;
    /**
     * Holds -1 when no restore is pending; it is filled from saved state and used once by
     * onSearchResultsListReady.
     */
    int scrollPosition = -1;

    /**
     * Called before the view is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        search = new DynamicSearch();

        // Given sort
        search.setSortParameters(SortParameters.buildHighPriceSort());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests only when the service has neither results nor a pending request, so rebuilding
        // the view doesn't fire a duplicate search.
        if(!hub.searchResultsService.hasResults() && !hub.searchResultsService.isPending()) {
            hub.searchResultsService.executeRequestImmediately();
        }

        if(searchResultsList == null){
            searchResultsList = SearchResultsList_.getInstance_(getContext());
            // The fragment itself goes in for both callback parameters.
            searchResultsList.init(style, feed, this, this);
        }

        if (savedInstanceState != null) {
            // Restores the first visible row saved by onSaveInstanceState; it is applied later,
            // once the adapter reports it is ready.
            scrollPosition = savedInstanceState.getInt("scroll_position_list_results");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // listView is null while no view is bound. The cast relies on the LinearLayoutManager set
        // in initSearchAdapter; on an empty list findFirstVisibleItemPosition returns -1, which
        // matches the "nothing to restore" value.
        if(listView != null) {
            state.putInt("scroll_position_list_results", ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition());
        }
    }

    /**
     * Called after the view is created
     */
    @AfterViews
    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();

        // initSearchAdapter can throw JSONException; it is logged instead of crashing, and the
        // steps after the failing one are skipped.
        try {
            if(swipeRefreshLayout != null) {
                setSwipeRefreshListener(swipeRefreshLayout);
            }

            initSearchAdapter();
            applyStyle();
            // Runs after the adapter is attached, so the refresh spinner shows when no results are
            // held yet.
            showLoadingView();

            // The button is hidden only when a compliance object exists and its disclaimer is null
            // or empty; with no compliance object it stays visible. INVISIBLE keeps its space in
            // the header layout.
            if(feed.getResultsCompliance() != null && (feed.getResultsCompliance().getDisclaimer() == null || feed.getResultsCompliance().getDisclaimer().isEmpty())) {
                disclaimerButton.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * EVENTS HOOK
     */
    @Override
    public void onSearchEvent(DynamicSearch search) {
        // Has no effect once any results are held, because showLoadingView returns early then.
        showLoadingView();
    }

    @Override
    public void onSearchResultEvent(SearchResults results) {
        // results must be non-null, since its title is read without a check.
        searchResults = results;

        // Each view is null-checked because events can arrive while no view is bound.
        if(searchTitleText != null) {
            searchTitleText.setText(results.getTitle());
        }

        if(resultsCountText != null) {
            resultsCountText.setText(results.getSubtitle());
        }

        if(searchResultsList != null) {
            searchResultsList.setSearchResults(results);
        }

        if(listView != null) {
            listView.invalidate();
        }
    }

    @Override
    public void onVisibleListingEvent(VisibleListings listings) {
        // Listings arriving before the first results are dropped; otherwise they are merged in and
        // replayed through onSearchResultEvent to refresh the header and adapter.
        if ( searchResults != null ) {
            searchResults.setVisibleListings(listings);
            onSearchResultEvent(searchResults);
        }
    }

    /**
     * Used by UserLoggedEvent
     */
    @Override
    public void onStateEvent(StateEvent event) {
        if ( event instanceof UserLoggedEvent) {
            UserLoggedEvent ule = (UserLoggedEvent) event;
            // Changes the shared user argument in place, so fragments built from it later see the
            // new logged-in flag.
            user.setLoggedIn(ule.getData());
        }
    }

    /**
     * Reloads the user and the assigned agent from the context
     */
    @Override
    public void onREWContextEvent(Boolean isFullUpdate) {
        // Replaces both arguments, so the details and disclaimer fragments built afterwards get
        // the current values.
        user = REWContext.getInstance().getUser();
        agent = REWContext.getInstance().getAssignedAgent();
    }

    /**
     * Hook for when an error has occurred
     */
    @Override
    public void onErrorEvent(REWError error) {
        super.onErrorEvent(error);

        // Only connection errors raised for search results change the view here.
        if (error.getErrorHandler() == REWError.ErrorHandler.SEARCH_RESULTS) {
            // ConnectionError
            if (error instanceof ConnectionError) {
                if (searchResults != null) {
                    // With earlier results kept, the list stays and the spinner stops; with none,
                    // an empty text makes showNoResultsView use its default message.
                    showListView();
                } else {
                    showNoResultsView("");
                }
            }
        }
    }

    /**
     * Loads the next page when the end of the list is reached
     */
    @Override
    public void onEndlessScrollNextPage(int page) {
        // The page number is not passed on; the service tracks which page comes next.
        hub.searchResultsService.fetchNextPage();
    }

    /**
     * Displays the search results in the list view
     */
    public void showListView() {
        if (searchHeaderWrapper != null)
            searchHeaderWrapper.setVisibility(View.VISIBLE);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        if (noSearchesContainer != null)
            noSearchesContainer.setVisibility(View.GONE);
        if (listView != null)
            listView.setVisibility(View.VISIBLE);
    }

    /**
     * Displays a loading view if no search results are available yet
     */
    public void showLoadingView() {
        // Returns early once results are held, so later searches and refreshes leave the current
        // list on screen.
        if(searchResults != null){
            return;
        }

        if (hub.isShowingErrorMessage()) {
            hub.dismissErrorMessage();
        }
        // Does nothing while a refresh is already running, so the spinner and views are not reset
        // again.
        if (swipeRefreshLayout != null)
            if (!swipeRefreshLayout.isRefreshing()) {
                if (searchHeaderWrapper != null)
                    searchHeaderWrapper.setVisibility(View.VISIBLE);
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(true);
                if (noSearchesContainer != null)
                    noSearchesContainer.setVisibility(View.GONE);
                if (listView != null)
                    listView.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Shows no results view if the search did not return results
     */
    public void showNoResultsView(String text) {
        if (noSearchesContent != null) {
            // A null or empty text, as sent by onErrorEvent and onSearchResultsListReady, is
            // replaced by the default no-results string.
            if(text == null || text.isEmpty()) {
                text = getString(R.string.notice_no_results_detailed);
            }
            noSearchesContent.setText(text);
        }
        if (searchHeaderWrapper != null)
            searchHeaderWrapper.setVisibility(View.VISIBLE);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        if (noSearchesContainer != null)
            noSearchesContainer.setVisibility(View.VISIBLE);
        if (listView != null)
            listView.setVisibility(View.GONE);
    }

    //CallbackRecyclerView
    @Override
    public void recyclerViewListClicked(Boolean longClick, ListingResult data, int childIndex) {
        // Long clicks are ignored.
        if(!longClick) {
            // The retained event stored under this name is cleared before the new details fragment
            // is built.
            EventBus.getInstance().clearRetainedEvent("DetailListingEvent");

            DetailsFragment detailsFragment = DetailsFragment_
                    .builder()
                    .style(style)
                    .device(device)
                    .feed(feed)
                    .assignedAgent(agent)
                    .user(user)
                    .listingMLS(data.getListingMLS())
                    .listingType(data.getListingType())
                    .build();

            rewFragmentManager.addToHierarchyView(detailsFragment, true);
        }
    }

    @Override
    public void onSearchResultsListReady() {
        // Results without a listing show the no-results view, even if a scroll position is pending
        // (the adapter alone is never empty then: it keeps its trailing disclaimer row).
        if(listView != null && searchResultsList != null && searchResults != null && searchResults.getCount() > 0) {
            // The position is applied once and then reset, so later result updates don't jump
            // back; a saved 12 scrolls to row 12 and becomes -1.
            if(scrollPosition != -1) {
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPosition(scrollPosition);
                scrollPosition = -1;
            }

            showListView();
        } else {
            showNoResultsView(null);
        }
    }

    /**
     * Initiation of the search adapter to use in listView
     */
    private void initSearchAdapter() throws JSONException {
        // The same layout manager goes to the scroll listener, which needs it to tell when the
        // last rows come into view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        SearchResultsListScrollListener.LoadPageCallback loadPageCallback = this;
        SearchResultsListScrollListener searchResultsListScrollListener = new SearchResultsListScrollListener(layoutManager, loadPageCallback);

        listView.addOnScrollListener(searchResultsListScrollListener);
        listView.setAdapter(searchResultsList);
        // Stops a touch from being split across rows, so two rows can't be clicked together.
        listView.setMotionEventSplittingEnabled(false);
    }

    @Override
    public void applyStyle() {
        // Returns early when the views are not bound yet.
        if (disclaimerButton == null || searchHeaderWrapper == null) return;

        StyleTable table = style.getTable();

        // Header colours apply only when listing-results styling exists; any null colour keeps the
        // layout's default.
        if (style.getListingResults() != null) {

            Integer header_text_color = table.getHeader_text_color();
            Integer header_background_color = table.getHeader_background_color();

            try {
                if (header_text_color != null) {
                    // Tints the disclaimer icon with the same colour as the header text.
                    disclaimerButton.setColorFilter(header_text_color);
                    Style.recursiveSetTextColor(searchHeaderWrapper, header_text_color);
                }

                if (header_background_color != null) {
                    Style.recursiveSetBackgroundColor(searchHeaderWrapper, header_background_color);
                }
            } catch (JSONException | NoSuchFieldException | IllegalAccessException e) {
                Crashlytics.logException(e);
            }
        }

        if (table != null) {
            Integer swipe_refresh_color = table.getSwipe_refresh_color();
            Integer background_color = table.getBackground_color();

            if (swipe_refresh_color != null) {
                swipeRefreshLayout.setColorSchemeColors(swipe_refresh_color);
            }
            if (background_color != null) {
                listView.setBackgroundColor(background_color);
            }
        }

        // The card is raised by 4 dp, converted to pixels for the current screen density.
        searchHeaderContainer.setCardElevation(DimenUtil.convertDpToPx(4));

        // Below API 21 the card is styled through the hub and the drop shadow is shown
        if (Build.VERSION.SDK_INT < 21) {
            // Cards below API 21 show no native elevation shadow, so the hub styles the card and a
            // separate drop shadow view is shown.
            hub.setCardView(searchHeaderContainer, true);
            dropShadow.setVisibility(View.VISIBLE);
        }
    }

    @Click
    void disclaimerButtonOnClick() {
        // Opens the disclaimer in a floating view rather than in the main hierarchy.
        DisclaimerFragment disclaimerFragment = DisclaimerFragment_
                .builder()
                .agent(agent)
                .style(style)
                .feed(feed)
                .build();

        rewFragmentManager.addToFloatingView(disclaimerFragment, false);
    }

    private void setSwipeRefreshListener(SwipeRefreshLayout swipeRefreshLayout){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts the request right away; the spinner is stopped later by showListView or
                // showNoResultsView.
                hub.searchResultsService.executeRequestImmediately();
            }
        });
    }

    @Override
    public int getMaximumContainer() {
        return 1;
    }

    /**
     * @return the current fragment tag
     */
    @Override
    public String getFragmentTag() {
        return "list_results_fragment";
    }

    @Override
    protected int getEventFilter() {
        return 24;
    }
}
