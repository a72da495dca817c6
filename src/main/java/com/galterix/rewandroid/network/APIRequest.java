/*
 * Process-wide entry point to the REST API that holds one APIRestAdapter, built once with the
 * device and context. init must run before getInstance. The static execute runs a Retrofit call
 * synchronously. The token and account getters and setters forward to the adapter's interceptors.
 */
package com.galterix.rewandroid.network;

import android.content.Context;

import com.galterix.rewandroid.rew.device.Device;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class APIRequest {
    private static APIRequest instance;
    private APIRestAdapter retrofit;
    /**
     * setDevice changes only this field; the adapter keeps the device it was built with.
     */
    private Device device;

    /**
     * Constructor
     */
    public APIRequest(Device device, Context context) throws NoSuchAlgorithmException,
            KeyManagementException {
        this.device = device;

        this.retrofit = new APIRestAdapter(this.device);
        this.retrofit.build(context);
    }

    /**
     * Builds the instance only on the first call; later calls ignore their arguments and return
     * the existing one until clearInstance.
     */
    public static APIRequest init(Device device, Context context)
            throws KeyManagementException, NoSuchAlgorithmException {
        if (instance == null) {
            instance = new APIRequest(device, context);
        }

        return instance;
    }

    /**
     * Throws before init has run, or after clearInstance.
     */
    public static APIRequest getInstance() {
        if (instance == null) {
            throw new NullPointerException("Uninitialized instance: run init() first");
        }

        return instance;
    }

    /**
     * The next init call builds a new adapter with its own client and interceptors.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Runs the call on the calling thread. An error status throws HttpException, as a failed
     * exchange throws IOException, so a returned response is a successful one.
     */
    public static <T> Response<T> execute(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        // isSuccessful covers 2xx status codes only.
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        return response;
    }

    public Retrofit getRetrofit() {
        return retrofit.getRetrofit();
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getAuthenticationToken() {
        return retrofit.getAuthenticationToken();
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.retrofit.setAuthenticationToken(authenticationToken);
    }

    public boolean hasAccountID() {
        return this.retrofit.hasAccountID();
    }
}
