/*
 * Polls the saved-search count every 29 seconds on the TimedService timer. Whenever the count
 * differs from the last one seen, it publishes a SearchCountEvent. init must run before start to
 * set the interval and the Retrofit service. resetCount publishes zero directly. HTTP and I/O
 * errors are ignored until the next tick, and JSON errors are logged to Crashlytics.
 */
package com.galterix.rewandroid.service.timed_service;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.galterix.rewandroid.event.service_events.SearchCountEvent;
import com.galterix.rewandroid.network.account.accountsearches.AccountSearchesService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class NewSearchService extends TimedService {

    private static NewSearchService instance = null;
    private static final int TIME_BETWEEN_REQUESTS = 29000; //milliseconds

    /**
     * -1 means no count has been seen yet, so the first successful response is always published.
     */
    private int currentSearchCount = -1;
    private AccountSearchesService accountSearches;

    /**
     * Caches the first instance from the generated NewSearchService_ factory.
     */
    public static NewSearchService getService(Context context) {
        if (instance == null)
            instance = NewSearchService_.getInstance_(context);
        return instance;
    }

    public void init(Gson gson, AccountSearchesService accountSearchesService) {
        super.initService(gson);
        setRequestInterval(TIME_BETWEEN_REQUESTS);
        accountSearches = accountSearchesService;
    }

    public void resetCount() {
        currentSearchCount = 0;
        eventBus.send(new SearchCountEvent(currentSearchCount));
    }

    @Override
    public void serviceRequest() {
        try {
            JSONObject count = accountSearches.getCount().execute().body();
            if (count != null && count.has("count")) {
                Integer searchCount = count.getInt("count");
                // Value comparison after unboxing. Example: with 4 stored, a response of 4 sends
                // nothing, and a response of 6 sends 6 and stores it.
                if (searchCount != currentSearchCount) {
                    eventBus.send(new SearchCountEvent(searchCount));
                    currentSearchCount = searchCount;
                }
            }
        } catch (HttpException | IOException e) {
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }
}
