/*
 * Polls the recommended-favorites count every 33 seconds on the TimedService timer. Whenever the
 * count differs from the last one seen, it publishes a FavoriteCountEvent on the event bus. init
 * must run before start so that the interval and the Retrofit service are set; resetCount
 * publishes zero directly. HTTP and I/O errors are ignored until the next tick, and JSON errors
 * are logged to Crashlytics.
 */
package com.galterix.rewandroid.service.timed_service;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.galterix.rewandroid.event.service_events.FavoriteCountEvent;
import com.galterix.rewandroid.network.account.AccountFavoritesService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class NewFavoriteService extends TimedService {

    private static NewFavoriteService instance = null;
    private static final int TIME_BETWEEN_REQUESTS = 33000; //milliseconds

    /**
     * -1 means no count has been seen yet, so the first successful response is always published,
     * even when it is 0.
     */
    private int currentFavoriteCount = -1;
    private AccountFavoritesService accountFavorites;

    /**
     * Caches the first instance from the generated NewFavoriteService_ factory; later calls ignore
     * their context.
     */
    public static NewFavoriteService getService(Context context) {
        if (instance == null)
            instance = NewFavoriteService_.getInstance_(context);
        return instance;
    }

    public void init(Gson gson, AccountFavoritesService accountFavoritesService) {
        super.initService(gson);
        setRequestInterval(TIME_BETWEEN_REQUESTS);
        accountFavorites = accountFavoritesService;
    }

    public void resetCount() {
        currentFavoriteCount = 0;
        eventBus.send(new FavoriteCountEvent(currentFavoriteCount));
    }

    @Override
    public void serviceRequest() {
        try {
            // Blocking call. When the timer drives it, it runs on the main-looper handler thread.
            JSONObject  count = accountFavorites.getRecommendedCount().execute().body();
            if (count != null && count.has("count")) {
                Integer favoriteCount = count.getInt("count");
                // The Integer is unboxed, so this compares values. Example: with 3 stored, a
                // response of 5 sends an event with 5 and stores 5; a second 5 sends nothing.
                if (favoriteCount != currentFavoriteCount) {
                    eventBus.send(new FavoriteCountEvent(favoriteCount));
                    currentFavoriteCount = favoriteCount;
                }
            }
        } catch (HttpException | IOException e) {
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }
}
