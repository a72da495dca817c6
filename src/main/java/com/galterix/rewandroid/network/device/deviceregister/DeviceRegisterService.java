package com.galterix.rewandroid.network.device.deviceregister;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Registers the device before any account is known, so the path has no account segment.
 */
public interface DeviceRegisterService {

    //--------------------------------------------------------------------------------------------
    // POST /device/register/
    @POST("device/register/")
    Call<JSONObject> register(@Body DeviceRegisterBody body);

}
