/*
 * Declares two Retrofit GET calls on an account's android_info path that differ only in the
 * fast=true query fixed in getInfoFast's URL. Both return an unexecuted Call that yields an
 * org.json JSONObject.
 */
package com.galterix.rewandroid.network.account;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AccountInfoService {

    //--------------------------------------------------------------------------------------------
    // GET /android_info/
    @GET("account/{account}/android_info/")
    Call<JSONObject> getInfo();

    //--------------------------------------------------------------------------------------------
    // GET /android_info/?fast=true
    @GET("account/{account}/android_info/?fast=true")
    Call<JSONObject> getInfoFast();

}
