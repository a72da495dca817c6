/*
 * Receives what CancelableCallback forwards: the parsed JSON body together with the raw OkHttp
 * response, or the failure.
 */
package com.galterix.rewandroid.service.request_controller;

import okhttp3.Response;

import org.json.JSONObject;

public interface RequestCompleteCallback {
    void onRequestComplete(JSONObject response, Response rawResponse);
    void onRequestFailure(Throwable throwable);
}
