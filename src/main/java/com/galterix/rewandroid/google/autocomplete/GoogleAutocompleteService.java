/*
 * Retrofit call to Places Autocomplete restricted to cities, passing the API key and the user's
 * input as query parameters.
 */
package com.galterix.rewandroid.google.autocomplete;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleAutocompleteService {

    @GET("maps/api/place/autocomplete/json?types=(cities)")
    Call<JSONObject> getAutocompleteValues(@Query("key") String key, @Query("input") String input);
}
