/*
 * Retrofit calls to the Geocoding API: reverse lookup by a latlng string and forward lookup by
 * address text.
 */
package com.galterix.rewandroid.google.geocode;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleGeocodeService {

    @GET("maps/api/geocode/json")
    Call<JSONObject> addressLookup(@Query("latlng") String latLng);

    @GET("maps/api/geocode/json")
    Call<JSONObject> geocodeAddress(@Query("address") String address);
}
