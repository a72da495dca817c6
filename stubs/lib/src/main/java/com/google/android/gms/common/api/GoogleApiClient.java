// Stands in for Play services' GoogleApiClient (as used for location), because that SDK (AndroidX-based, needing
// Play services at run time) is not usable here.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client for the stand-in APIs, which run on Android system services rather than Play services. Connecting
 * reports through the main looper: onConnected (with a null hint bundle) when every added API's service is there,
 * otherwise onConnectionFailed.
 */
public class GoogleApiClient {

    /** The error code reported when an added API's system service is missing. */
    private static final int API_UNAVAILABLE = 16;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = new ArrayList<>(builder.apis);
        this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        this.failedListeners = new ArrayList<>(builder.failedListeners);
    }

    public void connect() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Api api : apis) {
                    if (!api.isAvailable(context)) {
                        ConnectionResult result = new ConnectionResult(API_UNAVAILABLE);
                        for (OnConnectionFailedListener listener : failedListeners) {
                            listener.onConnectionFailed(result);
                        }
                        return;
                    }
                }
                connected = true;
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * @throws IllegalStateException if no API was added
         */
        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalStateException("add at least one API before building the client");
            }
            return new GoogleApiClient(this);
        }
    }
}
