/*
 * Declares two login POSTs to the same account login path. The server can tell them apart only by
 * the body, which holds either an email alone or an email with a password.
 */
package com.galterix.rewandroid.network.account.accountlogin;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountLoginService {

    //--------------------------------------------------------------------------------------------
    // POST /account/login/
    @POST("account/{account}/login/")
    Call<JSONObject> login(@Body AccountLoginBody body);

    // POST /account/login/
    @POST("account/{account}/login/")
    Call<JSONObject> loginPassword(@Body AccountLoginPasswordBody body);

}
