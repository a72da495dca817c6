/*
 * Shows the signed-in user's saved and recommended searches in a RecyclerView backed by a
 * SearchesList adapter, with swipe-to-refresh, a loading spinner and an empty-state panel. The
 * adapter is created once and restored from the saved bundle, and afterViewBinding then attaches
 * it, wires refresh, applies the style table and adds branding. Each fetch goes through
 * getSearches, which shows loading, blocks on the request, parses the JSON into a SearchesResponse
 * and hands it to the adapter. The adapter's onSearchesListReady callback then picks the list or
 * the empty view. Failed fetches travel as SAVED_SEARCH ConnectionError events, and onErrorEvent
 * and onReconnectEvent turn them into a blank panel or a refetch.
 */
package com.galterix.rewandroid.ui.saved_searches;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.model.SearchesResponse;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SortParameters;
import com.galterix.rewandroid.model.search.saved_search.RecommendedSearch;
import com.galterix.rewandroid.model.search.saved_search.SavedSearch;
import com.galterix.rewandroid.model.search.saved_search.UserSearch;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.accountsearches.AccountSearchesDeleteBody;
import com.galterix.rewandroid.network.account.accountsearches.AccountSearchesDeleteRecommendedBody;
import com.galterix.rewandroid.network.account.accountsearches.AccountSearchesService;
import com.galterix.rewandroid.network.parser.JSONParser;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.compliance.BrandingCompliance;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewClickListener;
import com.galterix.rewandroid.ui.search.ResultsFragment;
import com.galterix.rewandroid.ui.search.ResultsFragment_;
import com.galterix.rewandroid.views.divider.DividerItemDecoration;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Serves as its own row-click listener and as the SearchesList callback, so row taps and the
 * list-ready signal both come back to this fragment.
 */
public class SavedSearchesFragment extends ObserverFragment implements RecyclerViewClickListener<SavedSearch>, SearchesList.SearchesListCallback {
    /**
     * These fields are set from outside. user is replaced from REWContext on each context event,
     * and feed, device and user are passed on to ResultsFragment.
     */
    public Feed feed;
    public Device device;
    public InfoAgent agent;
    public User user;
    public Notification notification;

    /**
     * These view references are used in afterViewBinding and onStart without checks, while the
     * show* methods check each one for null.
     */
    RelativeLayout noSearchesContainer;

    RecyclerView listView;

    SwipeRefreshLayout swipeRefreshLayout;

    CircularProgressView progressBar;

    TextView noSearchesContent;

    RelativeLayout brandingContainer;

    @Override
    protected int getEventFilter() { return 12; }

    /**
     * Stays null until initSearchesList first runs, and the same adapter is reused after that. It
     * also holds the search selected for the context menu.
     */
    private SearchesList searchesList = null;

    @Override
    public String getFragmentTag() {
        return "saved_searches";
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_saved_searches);
    }

    @Override
    public int getMaximumContainer() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSearchesList(savedInstanceState);
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();

        // A JSONException from any step skips the steps after it and is only logged, and the
        // screen view is still tracked below.
        try {
            initSearchesAdapter();
            initSwipeRefreshListener();
            applyStyle();
            populateBranding();
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }

        hub.trackView(R.string.screen_name_searches);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Runs here and again in onActivityCreated. The null check inside keeps a single adapter,
        // while a non-null bundle is replayed into it on each call.
        initSearchesList(savedInstanceState);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sets the loading state before the fetch. A logged-out user goes straight to the empty
        // view with its default text.
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        if (user.isLoggedIn()) {
            getSearches();
        } else {
            showNoSearchesView(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Put saved searches into bundle
        if (searchesList != null) {
            searchesList.onSaveInstanceState(outState);
        }
    }

    private void initSearchesList(Bundle savedInstanceState) {
        if (this.searchesList == null) {
            // Instantiate list if necessary
            this.searchesList = SearchesList_.getInstance_(getContext());
            this.searchesList.init(style, feed, this, this);
        }

        // Restoring runs even when the adapter already existed, so the bundle's state replaces
        // what it held.
        if (savedInstanceState != null) {
            // Restore previously saved searches list
            this.searchesList.onRestoreState(savedInstanceState);
        }
    }

    private void initSwipeRefreshListener() {
        // Logged-out users get no pull-to-refresh. The listener rechecks login because the state
        // can change after the listener is set.
        if (!user.isLoggedIn()) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            if (user.isLoggedIn()) {
                                getSearches();
                            }
                        }
                    }
            );
        }
    }

    private void initSearchesAdapter() throws JSONException {
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Registering the list for context menus is what lets a long press reach
        // onContextItemSelected.
        registerForContextMenu(listView);
        listView.setAdapter(this.searchesList);
    }

    @Override
    public void applyStyle() {
        StyleTable styleTable = this.style.getTable();

        // With no style table, no colors and no divider are applied.
        if (styleTable != null) {
            // Background color
            Integer backgroundColor = styleTable.getCell_background_color();
            if (backgroundColor != null) {
                // Apply to list view
                listView.setBackgroundColor(backgroundColor);

                // Apply to container
                noSearchesContainer.setBackgroundColor(backgroundColor);

                // Apply to main view
                View mainView = getView();
                if (mainView != null) {
                    mainView.setBackgroundColor(backgroundColor);
                }
            }

            // Cell separator color
            Integer separatorColor = styleTable.getCell_separator_color();
            // Both branches add a divider: the table's separator color when present, otherwise the
            // default decoration.
            if (separatorColor != null) {
                // Apply to view
                listView.addItemDecoration(new DividerItemDecoration(getContext(), separatorColor));
            } else {
                listView.addItemDecoration(new DividerItemDecoration(getContext()));
            }

            // Swipe refresh color
            Integer swipeRefreshColor = styleTable.getSwipe_refresh_color();
            Integer progressBarColor = styleTable.getProgress_bar_color();

            if (swipeRefreshColor != null) {
                swipeRefreshLayout.setColorSchemeColors(swipeRefreshColor);
            }

            if (progressBarColor != null) {
                progressBar.setColor(progressBarColor);
            }

            // This color comes from the listing-results style, not the table, but it is still
            // applied only when a table exists.
            Integer complianceBackgroundColor = style.getListingResults().getComplianceBackgroundColor();
            if (brandingContainer != null && complianceBackgroundColor != null) {
                brandingContainer.setBackgroundColor(complianceBackgroundColor);
            }
        }
    }

    @Override
    public void onStateEvent(StateEvent event) {
        // Only a logout changes the view here; a login event alone starts no fetch.
        if (event instanceof UserLoggedEvent) {
            boolean loggedIn = ((UserLoggedEvent) event).getData();
            if (!loggedIn) {
                showNoSearchesView(null);
            }
        }
    }

    @Override
    public void onREWContextEvent(Boolean isFullUpdate) {
        // The user reference is swapped for the context's current user before the login check, so
        // the fetch follows the latest session.
        this.user = REWContext.getInstance().getUser();

        if (this.user.isLoggedIn()) {
            getSearches();
        }
    }

    @Override
    public void onErrorEvent(REWError error) {
        super.onErrorEvent(error);

        // Handles only connection errors tagged SAVED_SEARCH, which is the tag getSearches puts on
        // its failures.
        if (error.getErrorHandler() == REWError.ErrorHandler.SAVED_SEARCH && error instanceof ConnectionError) {
            // Dismiss fragments above this one
            hub.getRewFragmentManager().clearOverlappingContainers(this, false);

            // A non-null message skips the default no-searches text, so the panel stays blank
            // behind the error overlay.
            String message = "";

            // Show the empty view with a blank message
            showNoSearchesView(message);

            // Display error as overlay
            hub.displayError(error);
        }
    }

    @Override
    public void onReconnectEvent(REWError.ErrorHandler errorHandler) {
        super.onReconnectEvent(errorHandler);

        // Reconnects for other handlers are ignored; a saved-search reconnect runs the fetch
        // again.
        if (errorHandler == REWError.ErrorHandler.SAVED_SEARCH) {
            getSearches();
        }
    }

    /**
     * Send user to results fragment with selected saved search.
     * @param selectedSavedSearch Selected saved search
     */
    protected void sendToResultsFragment(SavedSearch selectedSavedSearch) {
        // Convert selected saved search to dynamic search
        DynamicSearch search = selectedSavedSearch.toDynamicSearch();
        // Results use the new-matches sort whatever sort the saved search carried.
        search.setSortParameters(SortParameters.buildNewMatchesSort());

        // Construct and send call to results fragment
        hub.searchResultsService.setSearch(search);
        // The request starts before the results fragment is built, and setNewSearch(false) is
        // applied before the fragment joins the hierarchy.
        hub.searchResultsService.executeRequestImmediately();

        // Begin new ResultsFragment with selected search
        InfoAgent agent = REWContext.getInstance().getAssignedAgent();
        ResultsFragment resultsFragment = ResultsFragment_.builder()
                                            .style(style)
                                            .agent(agent)
                                            .device(device)
                                            .feed(feed)
                                            .user(user).build();
        resultsFragment.setNewSearch(false);

        rewFragmentManager.addToHierarchyView(resultsFragment, true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        SavedSearch selectedSearch = searchesList.getSelectedSearch();

        // The menu item id is used as an index into the saved_search_context_menu array, and the
        // label found there picks the action. Any other label does nothing, and the item is still
        // reported as handled.
        String contextItemLabel = getResources().getStringArray(R.array.saved_search_context_menu)[item.getItemId()];
        switch (contextItemLabel) {
            case "View":
                sendToResultsFragment(selectedSearch);
                break;
            case "Delete":
                Retrofit retrofit = APIRequest.getInstance().getRetrofit();

                // The local list changes first, and the server call follows only if deleteSearch
                // reports a removal. Deleting the last item makes the list invisible but does not
                // show the empty panel.
                if (searchesList.deleteSearch(selectedSearch)) {
                    // Hide list if necessary
                    if (searchesList.getItemCount() == 0) {
                        listView.setVisibility(View.INVISIBLE);
                    }

                    AccountSearchesService service = retrofit.create(AccountSearchesService.class);

                    // Each search type has its own delete endpoint; a search of neither type is
                    // removed only locally.
                    if (selectedSearch instanceof UserSearch) {
                        deleteSavedSearch(service, (UserSearch) selectedSearch);
                    } else if (selectedSearch instanceof RecommendedSearch) {
                        deleteRecommendedSearch(service, (RecommendedSearch) selectedSearch);
                    }
                }

                break;
        }

        return true;
    }

    @Override
    public void onNewSearch(int searchIndex) {
        // The index is not used; any new search triggers a full refetch.
        getSearches();
    }

    @Override
    public void recyclerViewListClicked(Boolean isLongClick, SavedSearch selectedSavedSearch, int position) {
        // Short and long clicks both open results; isLongClick and position are not consulted.
        if (selectedSavedSearch != null) {
            sendToResultsFragment(selectedSavedSearch);
        }
    }

    /**
     * Call.execute() returns only once the response is in. A null body with a success status is
     * logged and the views stay in the loading state. An error status and IO failures send a
     * critical ConnectionError whose retry calls this method again, and onErrorEvent then shows
     * the blank empty view.
     */
    void getSearches() {
        // The spinner is skipped here if a swipe refresh is already animating, so two indicators
        // never show at once.
        showLoadingView();

        try {
            Retrofit retrofit = APIRequest.getInstance().getRetrofit();
            AccountSearchesService accountSearchesService = retrofit.create(AccountSearchesService.class);

            JSONObject data = APIRequest.execute(accountSearchesService.getSavedSearches()).body();

            if (data != null) {
                // The JSON object is turned back into a string so the shared parser can map it
                // onto SearchesResponse.
                SearchesResponse parsedResponse = JSONParser.getInstance().getParser().fromJson(data.toString(), SearchesResponse.class);

                updateSearchesList(parsedResponse);
            } else {
                throw new EmptyResponseException();
            }
        } catch (EmptyResponseException e) {
            Crashlytics.logException(e);
        } catch (HttpException | IOException e) {
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    getSearches();
                }
            };

            ConnectionError.Builder build = new ConnectionError.Builder(e);
            // Marked critical and tagged SAVED_SEARCH, which makes onErrorEvent in this fragment
            // react to it.
            build.setErrorHandler(REWError.ErrorHandler.SAVED_SEARCH).setRetryAction(retryAction).setIsCriticalError(true);

            EventBus.getInstance().send(new ErrorEvent(build.build()));
        }
    }

    public void updateSearchesList(SearchesResponse searches) {
        // The switch between list and empty view happens in onSearchesListReady, not here.
        searchesList.setSearches(searches);
    }

    @Override
    public void onSearchesListReady() {
        // An empty result shows the default no-searches text rather than an empty list.
        if (searchesList.getItemCount() > 0) {
            showListView();
        } else {
            showNoSearchesView(null);
        }
    }

    void deleteSavedSearch(AccountSearchesService service, UserSearch savedSearch) {
        try {
            // The request runs synchronously. An IOException is not reported, and the search stays
            // removed from the local list either way.
            service.deleteSavedSearch(new AccountSearchesDeleteBody(savedSearch.getId().toString())).execute();
        } catch(IOException e) { }
    }

    void deleteRecommendedSearch(AccountSearchesService service, RecommendedSearch savedSearch) {
        try {
            service.deleteRecommendedSearch(new AccountSearchesDeleteRecommendedBody(savedSearch.getId().toString())).execute();
        } catch(IOException e) { }
    }

    public void showNoSearchesView(String message) {
        if (noSearchesContent != null) {
            // null means the detailed default text; any non-null value is shown as given.
            if (message == null) {
                message = getString(R.string.notice_no_searches_detailed);
            }
            noSearchesContent.setText(message);
        }

        if (swipeRefreshLayout != null) {
            // Stops the pull-to-refresh animation, since a swipe may have started this load.
            swipeRefreshLayout.setRefreshing(false);
        }

        if (noSearchesContainer != null) {
            noSearchesContainer.setVisibility(View.VISIBLE);
        }

        if (listView != null) {
            listView.setVisibility(View.GONE);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showListView() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (noSearchesContainer != null) {
            noSearchesContainer.setVisibility(View.GONE);
        }

        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoadingView() {
        // Show progress bar if swipe refresh is not loading
        if (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // Hide other views if loading
        if (noSearchesContainer != null) {
            noSearchesContainer.setVisibility(View.GONE);
        }

        if (listView != null) {
            listView.setVisibility(View.GONE);
        }

        // Starting a load also removes any error overlay left by an earlier failed fetch.
        if (hub.isShowingErrorMessage()) {
            hub.dismissErrorMessage();
        }
    }

    /**
     * Populate branding container with compliance info.
     */
    protected void populateBranding() {
        // Branding is added only when the feed has compliance data with a searches section and the
        // container exists. Reflection and JSON errors are only logged.
        try {
            BrandingCompliance brandingCompliance = feed.getBrandingCompliance();

            if (brandingCompliance != null) {
                JSONObject brandingInfo = brandingCompliance.getSearches();

                if (brandingInfo != null && brandingContainer != null) {
                    // Generate branding view
                    ViewGroup brandingView = BrandingCompliance.createBrandingView(this.getContext(), brandingInfo, this.style, this.agent);
                    // Each call appends another branding view to the container.
                    brandingContainer.addView(brandingView);
                }
            }
        } catch (IllegalAccessException | JSONException | NoSuchFieldException e) {
            Crashlytics.logException(e);
        }
    }
}
