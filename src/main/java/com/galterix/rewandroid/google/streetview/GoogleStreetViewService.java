/*
 * Retrofit call fetching Street View metadata for a location string, with the Maps key sent as a
 * query parameter.
 */
package com.galterix.rewandroid.google.streetview;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleStreetViewService {

    @GET("maps/api/streetview/metadata")
    Call<JSONObject> streetViewMetadata(@Query("location") String latLng, @Query("key") String googleMapsKey);
}
