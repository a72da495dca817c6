/*
 * Declares the Retrofit call that logs an account out with a form-encoded POST.
 */
package com.galterix.rewandroid.network.account;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountLogoutService {

    //--------------------------------------------------------------------------------------------
    // POST /logout/
    @FormUrlEncoded
    @POST("account/{account}/logout/")
    Call<JSONObject> logout(@Field("empty_field") String empty);

}
