/*
 * Declares a Retrofit call that POSTs the device's push token to device/update/ as the
 * form-encoded field push_token and returns the reply as a JSONObject.
 */
package com.galterix.rewandroid.network.device.deviceupdate;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeviceUpdateService {

    //--------------------------------------------------------------------------------------------
    // POST /device/update/
    @FormUrlEncoded
    @POST("device/update/")
    Call<JSONObject> setPushToken(@Field("push_token") String pushToken);

}
