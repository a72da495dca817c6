/*
 * Declares the Retrofit endpoints for an account's favorites. getFavorites is marked @AsGson and
 * returns an RxJava Single of FavoriteResults, while getRecommendedCount requests the same
 * favorites path with count=true fixed in the URL and returns a Call of org.json JSONObject.
 */
package com.galterix.rewandroid.network.account;

import com.galterix.rewandroid.network.converters.annotated_type.AsGson;
import com.galterix.rewandroid.rew.favorite.FavoriteResults;

import io.reactivex.Single;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AccountFavoritesService {

    //--------------------------------------------------------------------------------------------
    // GET /favorites/
    @AsGson
    @GET("account/{account}/favorites/")
    Single<FavoriteResults> getFavorites();

    //--------------------------------------------------------------------------------------------
    // GET /favorites/?count=true
    @GET("account/{account}/favorites/?count=true")
    Call<JSONObject> getRecommendedCount();

}
