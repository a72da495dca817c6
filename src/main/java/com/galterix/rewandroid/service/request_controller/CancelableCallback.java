/*
 * Retrofit callback whose result can be suppressed after the call has been sent. Both completion
 * paths first mark the callback complete. They then forward the body and raw response, or the
 * throwable, to the wrapped RequestCompleteCallback only if cancel has not been called.
 * PendingRequestController reads isComplete to decide whether an older callback still needs
 * cancelling.
 */
package com.galterix.rewandroid.service.request_controller;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelableCallback implements Callback<JSONObject> {

    private boolean isCancelled = false;
    private boolean isComplete = false;
    private RequestCompleteCallback requestCompleteCallback = null;

    public CancelableCallback(RequestCompleteCallback requestCompleteCallback) {
        this.requestCompleteCallback = requestCompleteCallback;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void cancel() {
        isCancelled = true;
    }

    public boolean isCancelled() {
        return isCancelled;
    }


    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // Marked complete even when cancelled, so the controller no longer treats it as pending.
        // With a null wrapped callback the result goes nowhere.
        setComplete(true);
        if (isCancelled()) return;

        if (requestCompleteCallback != null) {
            requestCompleteCallback.onRequestComplete(response.body(), response.raw());
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        setComplete(true);
        if (isCancelled()) return;

        if (requestCompleteCallback != null) {
            requestCompleteCallback.onRequestFailure(t);
        }
    }
}
