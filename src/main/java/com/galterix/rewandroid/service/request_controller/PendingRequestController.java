/*
 * Keeps at most one live callback per controller. Each buildRequest cancels the previous callback
 * if it has not completed, then returns a fresh one that shares the same RequestCompleteCallback,
 * so only the newest request's result is delivered.
 */
package com.galterix.rewandroid.service.request_controller;

public class PendingRequestController {

    private CancelableCallback currentPendingRequest;
    private RequestCompleteCallback requestCompleteCallback;

    public PendingRequestController(RequestCompleteCallback requestCompleteCallback) {
        this.requestCompleteCallback = requestCompleteCallback;
    }

    public CancelableCallback buildRequest() {
        if (currentPendingRequest != null && !currentPendingRequest.isComplete()) {
            currentPendingRequest.cancel();
        }
        currentPendingRequest = new CancelableCallback(requestCompleteCallback);
        return currentPendingRequest;
    }
}
