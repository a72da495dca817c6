/*
 * Declares the Retrofit calls for an account's messages, all on one messages path. The two GETs
 * differ only in that getMessage adds a thread query parameter. The four POSTs share one URL, and
 * the server tells them apart by the action field fixed in each body class: new, reply, delete or
 * mark. Every method returns an unexecuted Call of org.json JSONObject.
 */
package com.galterix.rewandroid.network.account.accountmessages;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountMessagesService {

    //--------------------------------------------------------------------------------------------
    // GET /messages/
    @GET("account/{account}/messages/")
    Call<JSONObject> getMessages();

    // GET /messages/
    @GET("account/{account}/messages/")
    Call<JSONObject> getMessage(@Query("thread") String thread);

    //--------------------------------------------------------------------------------------------
    // POST /account/messages/
    @POST("account/{account}/messages/")
    Call<JSONObject> createMessage(@Body AccountMessagesNewBody body);

    //--------------------------------------------------------------------------------------------
    @POST("account/{account}/messages/")
    Call<JSONObject> reply(@Body AccountMessagesReplyBody body);

    //--------------------------------------------------------------------------------------------
    @POST("account/{account}/messages/")
    Call<JSONObject> deleteMessage(@Body AccountMessagesDeleteBody body);

    @POST("account/{account}/messages/")
    Call<JSONObject> markAsRead(@Body AccountMessagesReadBody body);

}
