/*
 * Declares Retrofit calls on one listing of an account, each identified by the mls_number and type
 * query parameters. Reading the listing and changing its note use the listing and listing/note
 * paths with GET, POST and DELETE. Favoriting and unfavoriting all POST to the same listing path
 * and are told apart only by the action value fixed in the body class. The favorite pair exists
 * twice: as Call methods the caller executes or enqueues, and as RxJava Single methods, which need
 * an RxJava call adapter on the Retrofit instance.
 */
package com.galterix.rewandroid.network.account.accountlisting;

import io.reactivex.Single;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountListingService {

    //--------------------------------------------------------------------------------------------
    // GET /listing/
    @GET("account/{account}/listing/")
    Call<JSONObject> getListing(@Query("mls_number") String mls_number, @Query("type") String type);

    // DELETE /listing/note/
    @DELETE("account/{account}/listing/note/")
    Call<JSONObject> deleteNote(@Query("mls_number") String mls_number, @Query("type") String type);

    // POST /listing/note/
    @POST("account/{account}/listing/note/")
    Call<JSONObject> setNote(@Query("mls_number") String mls_number, @Query("type") String type, @Body AccountListingNoteBody body);

    //--------------------------------------------------------------------------------------------
    // POST /listing/
    @POST("account/{account}/listing/")
    Call<JSONObject> favoriteListing(@Query("mls_number") String mls_number, @Query("type") String type, @Body AccountListingFavoriteBody body);

    // POST /listing/
    @POST("account/{account}/listing/")
    Call<JSONObject> unFavoriteListing(@Query("mls_number") String mls_number, @Query("type") String type, @Body AccountListingUnfavoriteBody body);

    //--------------------------------------------------------------------------------------------
    // POST /listing/
    @POST("account/{account}/listing/")
    Single<JSONObject> favoriteListingRxJava(@Query("mls_number") String mls_number, @Query("type") String type, @Body AccountListingFavoriteBody body);

    // POST /listing/
    @POST("account/{account}/listing/")
    Single<JSONObject> unFavoriteListingRxJava(@Query("mls_number") String mls_number, @Query("type") String type, @Body AccountListingUnfavoriteBody body);

}
