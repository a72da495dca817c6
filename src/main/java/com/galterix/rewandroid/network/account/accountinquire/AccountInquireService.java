/*
 * Declares the POST that sends an inquiry about one listing. mls_number and type go in the query
 * string, and an AccountInquireBody carries the comments; Retrofit leaves out any query parameter
 * whose value is null.
 */
package com.galterix.rewandroid.network.account.accountinquire;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountInquireService {

    //--------------------------------------------------------------------------------------------
    // POST /account/inquire/
    @POST("account/{account}/inquire/")
    Call<JSONObject> inquire(@Query("mls_number") String mls_number, @Query("type") String type, @Body AccountInquireBody body);

}
