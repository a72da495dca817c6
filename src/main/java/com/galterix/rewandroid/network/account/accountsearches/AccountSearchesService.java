package com.galterix.rewandroid.network.account.accountsearches;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Saved and recommended searches. Both deletes POST to the searches path and are told apart by
 * their body.
 */
public interface AccountSearchesService {

    //--------------------------------------------------------------------------------------------
    // GET /searches/count/
    @GET("account/{account}/searches/count/")
    Call<JSONObject> getCount();

    // GET /searches/
    @GET("account/{account}/searches/")
    Call<JSONObject> getSavedSearches();

    //--------------------------------------------------------------------------------------------
    // POST /searches/
    @POST("account/{account}/searches/")
    Call<JSONObject> deleteSavedSearch(@Body AccountSearchesDeleteBody body);

    // POST /searches/
    @POST("account/{account}/searches/")
    Call<JSONObject> deleteRecommendedSearch(@Body AccountSearchesDeleteRecommendedBody body);

}
