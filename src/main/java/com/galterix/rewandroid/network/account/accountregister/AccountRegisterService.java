/*
 * Declares two registration POSTs to the same account register path, told apart only by the body.
 * One sends an AccountRegisterBody with an agent_id; the other sends an
 * AccountRegisterPasswordBody with a password and its confirmation.
 */
package com.galterix.rewandroid.network.account.accountregister;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountRegisterService {

    //--------------------------------------------------------------------------------------------
    // POST /account/register/
    @POST("account/{account}/register/")
    Call<JSONObject> register(@Body AccountRegisterBody body);

    // POST /account/register/
    @POST("account/{account}/register/")
    Call<JSONObject> registerPassword(@Body AccountRegisterPasswordBody body);

}
