/*
 * Runs paged listing searches through accountSearchService, keeps the current DynamicSearch and
 * its results, and saves the search to DeviceStorage when the settings allow it. serviceRequest
 * marks the service pending, announces loading, clears retained events and enqueues the call. Both
 * Retrofit callbacks go through the PendingRequestController, which was built with this service as
 * its RequestCompleteCallback. init must run before the other methods, since it creates
 * deviceStorage and the controller. Each response is merged with the previous results through
 * mergeResults.
 */
package com.galterix.rewandroid.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.event.service_events.SearchLoadingEvent;
import com.galterix.rewandroid.event.service_events.SearchResultEvent;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchParameters;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.model.search.search_results.Pagination;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService;
import com.galterix.rewandroid.rew.device.DeviceStorage;
import com.galterix.rewandroid.service.request_controller.PendingRequestController;
import com.galterix.rewandroid.service.request_controller.RequestCompleteCallback;
import com.galterix.rewandroid.util.Util;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SearchResultsService extends REWService implements RequestCompleteCallback {

    /**
     * Null until the first response and again after reset. fetchNextPage reads it without a check,
     * so it needs results to exist.
     */
    private SearchResults currentResults = null;
    /**
     * Page number sent with the next request; each change of search or shape sets it back to 1.
     */
    private int page;
    private DynamicSearch search;
    /**
     * True from the start of serviceRequest until a completion callback clears it.
     */
    private boolean isPending = false;
    private PendingRequestController pendingRequestController;

    DeviceStorage deviceStorage;
    protected Gson gson;
    protected Context context;

    private AccountSearchService accountSearchService;

    private static SearchResultsService instance;



    public SearchResultsService(Context context){
        this.context = context;
    }

    public static SearchResultsService getService(Context context){
        if(instance == null){
            instance = SearchResultsService_.getInstance_(context);
        }

        return instance;
    }

    /**
     * deviceStorage must exist before canSaveSearch is called, because that method reads it. A
     * restored search goes through setSearch, which writes it straight back to storage.
     */
    public void init(Gson gson, AccountSearchService accountSearchService) {
        this.gson = gson;
        this.accountSearchService = accountSearchService;
        deviceStorage = new DeviceStorage(context);

        if(canSaveSearch()) {
            setSearch(loadSavedSearch());
        }

        this.pendingRequestController = new PendingRequestController(this);
        page = 1;

    }

    public void setSearchShape(SearchShape searchShape){
        search.setSearchShape(searchShape);

        if(canSaveSearch()){
            saveSearch();
        }
        page = 1;
    }

    public void setSearch(DynamicSearch search){
        this.search = search;

        if(canSaveSearch()){
            saveSearch();
        }
        page = 1;
    }

    /**
     * For example, with page 1 shown and a next page of 2, page becomes 2 and a request starts. On
     * the last page nothing happens.
     */
    public void fetchNextPage(){
        Pagination pagination = currentResults.getPagination();
        if(currentResults.getPagination().hasNextPage()){
            page = pagination.getNextPage();

            serviceRequest();
        }
    }

    public void setResults(SearchResults searchResults){
        currentResults = searchResults;
    }

    public SearchResults getCurrentResults(){
        return currentResults;
    }

    public boolean hasResults(){
        return currentResults != null;
    }

    public boolean isPending(){
        return isPending;
    }

    public void executeRequestImmediately(){
        serviceRequest();
    }

    /**
     * Dropping currentResults first means the next response is merged with null rather than with
     * the old search's results.
     */
    public void reset() {
        search = new DynamicSearch();

        if(canSaveSearch()) {
            saveSearch();
        }

        page = 1;
        currentResults = null;
        this.serviceRequest();
    }

    void serviceRequest() {
        isPending = true;

        if(search == null) {
            search = new DynamicSearch();

            if(canSaveSearch()) {
                saveSearch();
            }
        }

        eventBus.send(new SearchLoadingEvent(search));
        // Clearing these retained events keeps late subscribers from getting result or
        // listing-select events from before this request.
        eventBus.clearRetainedEvent("SearchResultEvent");
        eventBus.clearRetainedEvent("ListingSelectEvent");

        Call<JSONObject> call = accountSearchService.search(page, search.toQueryMap(), "");
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response)
            {
                pendingRequestController.buildRequest().onResponse(call, response);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t)
            {
                pendingRequestController.buildRequest().onFailure(call, t);
            }
        });
    }

    @Override
    public void onRequestComplete(JSONObject response, okhttp3.Response rawResponse) {

        // A null body sends no event, but the pending flag is still cleared.
        if (response != null) {
            SearchResults existingResults = currentResults;

            currentResults = (SearchResults) Util.jsonToJava(response.toString(), SearchResults.class);
            currentResults.mergeResults(existingResults);

            eventBus.send(new SearchResultEvent(currentResults));
        }

        isPending = false;
    }

    @Override
    public void onRequestFailure(Throwable t) {
        isPending = false;

        RetryAction retryAction = new RetryAction() {

            @Override
            public void retry() {
                serviceRequest();
            }

        };

        ConnectionError.Builder errorBuilder = new ConnectionError.Builder(new Exception(t));

        errorBuilder.setErrorHandler(REWError.ErrorHandler.SEARCH_RESULTS)
                .setRetryAction(retryAction)
                .setIsCriticalError(true);

        EventBus.getInstance().send(new ErrorEvent(errorBuilder.build()));
    }

    public Boolean canSaveSearch(){
        // True when a remember-last-search value is stored, or when no default is stored. False
        // only when the stored value is null and the default is not.
        return deviceStorage.getRememberLastSearch() != null || deviceStorage.getDefaultRememberLastSearch() == null;
    }

    /**
     * The parameters and the shape load separately from their stored JSON. A JSONException stops
     * the remaining steps, but the partly filled search is still returned, so a bad refine entry
     * also skips the map shape.
     */
    private DynamicSearch loadSavedSearch(){
        DynamicSearch search = new DynamicSearch();

        JSONObject refineSearchJSON = deviceStorage.getRefineSearch();
        JSONObject mapSearchJON = deviceStorage.getMapSearch();

        try {
            if(refineSearchJSON != null) {
                search.setSearchParameters(new Gson().fromJson(refineSearchJSON.getString(DynamicSearch.SEARCH_PARAMETERS_KEY), SearchParameters.class));
            }

            if(mapSearchJON != null) {
                search.setSearchShape(SearchShape.buildMapSearchShape((JsonObject) new JsonParser().parse(mapSearchJON.getString("search_shape"))));
            }
        }
        catch(JSONException e){
            Timber.e(e);
        }

        return search;
    }

    private void saveSearch(){
        try {
            // The shape is saved before the full search, so an exception from the shape's JSON
            // leaves the refine entry unchanged.
            deviceStorage.setMapSearch(search.getSearchShape().toJSON());
            deviceStorage.setRefineSearch(search.toJSON());
        }
        catch(JSONException | IOException e){
            Timber.e(e);
        }
    }
}
