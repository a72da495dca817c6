package com.galterix.rewandroid.google;

import com.google.gson.Gson;
import com.galterix.rewandroid.network.converters.AnnotatedConverterFactory;

import retrofit2.Retrofit;

/**
 * Retrofit client for the Google Maps web APIs (geocode, street view metadata, places). Responses
 * are converted to org.json.JSONObject.
 */
public class GoogleAPIRequest {
    private Retrofit retrofit;

    public GoogleAPIRequest() {
        this.retrofit = new Retrofit.Builder()
                .addConverterFactory(new AnnotatedConverterFactory(new Gson()))
                .baseUrl(System.getProperty("rew.google.base", "https://maps.googleapis.com/"))
                .build();
    }

    public Retrofit getRetrofit() {
        return this.retrofit;
    }
}
