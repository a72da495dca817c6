/*
 * Declares the single POST that sends an AccountProfileBody to the account profile path and
 * returns an unexecuted Call of org.json JSONObject.
 */
package com.galterix.rewandroid.network.account.accountprofile;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountProfileService {

    //--------------------------------------------------------------------------------------------
    // POST /profile/
    @POST("account/{account}/profile/")
    Call<JSONObject> updateProfile(@Body AccountProfileBody body);

}
