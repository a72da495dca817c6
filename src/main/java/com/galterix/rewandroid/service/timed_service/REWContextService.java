/*
 * Keeps the shared REWContext in step with the server. Startup registers the device with a
 * blocking call, stores the device, style, auth token and agent id, and then starts an
 * asynchronous deep update that also loads the feed. The timer runs a blocking shallow update
 * every 63 seconds that refreshes only the user and the assigned agent. Each update publishes a
 * REWContextEvent flagged as deep or shallow. Failures in startup and in deep updates become
 * ErrorEvents whose retry repeats the same step, while failures in shallow updates are ignored
 * until the next tick.
 */
package com.galterix.rewandroid.service.timed_service;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.event.service_events.REWContextEvent;
import com.galterix.rewandroid.event.state_event.AgentEvent;
import com.galterix.rewandroid.exceptions.NoNetworkException;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.AccountInfoService;
import com.galterix.rewandroid.network.device.deviceregister.DeviceRegisterBody;
import com.galterix.rewandroid.network.device.deviceregister.DeviceRegisterService;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.device.DeviceStorage;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.Style;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class REWContextService extends TimedService {

    private static REWContextService instance = null;

    /**
     * Caches the first instance from the generated REWContextService_ factory.
     */
    public static REWContextService getService(Context context) {
        if (instance == null)
            instance = REWContextService_.getInstance_(context);
        return instance;
    }

    /**
     * Static entry point, also used by MyGcmTaskService when the context is not ready. It runs the
     * startup steps but does not start the timer.
     */
    public static void init(final Context context) {
        instance = getService(context);
        instance.executeStartupRequests(context);
    }

    public void executeStartupRequests(final Context context) {
        try {
            // Registration runs first and blocks; if it throws, no deep update is started.
            instance.registerDevice(context);
            instance.deepUpdateRequest();
        } catch (NoNetworkException | JSONException e) {
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    executeStartupRequests(context);
                }
            };
            // The retry repeats both steps, registration included.
            EventBus.getInstance().send(new ErrorEvent(new ConnectionError(REWError.ErrorHandler.SPLASH_SCREEN, retryAction, e)));
        }
    }

    @Override
    public void initService(Gson gson) {
        super.initService(gson);
        // The 63-second interval is set here, so any initService call configures it.
        setRequestInterval(63000);
    }

    @Override
    protected void serviceRequest() {
        executeShallowUpdate();
    }

    public void executeShallowUpdate() {
        try {
            // Blocking call. A null body is skipped inside updateREWContext, but the shallow event
            // is still sent.
            JSONObject infoObject = APIRequest.getInstance().getRetrofit().create(AccountInfoService.class).getInfoFast().execute().body();
            updateREWContext(infoObject, false);
            EventBus.getInstance().send(new REWContextEvent(false));
        } catch (HttpException | JSONException | IOException ignored) {}
    }

    public void executeDeepUpdate() {
        try {
            // Restarts the 63-second countdown so that a shallow update does not follow right
            // after the deep one. It does nothing if the timer is not running.
            resetTimer();
            deepUpdateRequest();
        } catch (NoNetworkException | JSONException e) {
            sendDeepUpdateError(e);
        }
    }

    /**
     * Sends a connection error whose retry runs the deep update again.
     */
    private void sendDeepUpdateError(Exception e) {
        RetryAction retryAction = new RetryAction() {
            @Override
            public void retry() {
                executeDeepUpdate();
            }
        };
        EventBus.getInstance().send(new ErrorEvent(new ConnectionError(REWError.ErrorHandler.SPLASH_SCREEN, retryAction, e)));
    }

    /**
     * Asynchronous. Only an HttpException raised while enqueueing reaches the caller, as
     * NoNetworkException. Failures delivered to onFailure send a connection error with a retry.
     */
    private void deepUpdateRequest() throws NoNetworkException, JSONException {
        try {
            APIRequest.getInstance().getRetrofit().create(AccountInfoService.class).getInfo().enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    try {
                        // An unsuccessful response has a null body, so the context is left
                        // unchanged, yet the deep event is still sent.
                        updateREWContext(response.body(), true);
                        EventBus.getInstance().send(new REWContextEvent(true));
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                    }
                }
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // The original throwable is replaced by a new NoNetworkException. The retry
                    // reruns executeDeepUpdate, which also resets the timer.
                    sendDeepUpdateError(new NoNetworkException());
                }
            });
        } catch (HttpException e) {
            throw new NoNetworkException();
        }
    }

    /**
     * Sends the device currently held in REWContext. On a non-null reply, that device is replaced
     * by one built from it and the response, and the style is set from the same response.
     */
    private void registerDevice(Context context) throws NoNetworkException {
        REWContext rewContext = REWContext.getInstance();
        Device device = rewContext.getDevice();

        try {
            JSONObject deviceJSONObject = APIRequest.getInstance().getRetrofit().create(DeviceRegisterService.class).register(new DeviceRegisterBody(device)).execute().body();

            if (deviceJSONObject != null) {
                rewContext.setDevice(Device.initDevice(device, deviceJSONObject));
                rewContext.setStyle(Style.initStyle(deviceJSONObject, context));

                // Null means the response has no token key, and the stored token is left as it is.
                // If reading the token throws, the empty string is set as the token.
                String token = null;
                try {
                    if (deviceJSONObject.has("token"))
                        token = deviceJSONObject.getString("token");
                } catch (JSONException ignored) {
                    token = "";
                }

                if (token != null)
                    APIRequest.getInstance().setAuthenticationToken(token);

                // Empty means no agent: an absent or null account_id, or a parse failure, results
                // in no storage write and no AgentEvent.
                String agentId = "";
                try {
                    if (deviceJSONObject.has("bootstrap")) {
                        JSONObject bootstrap = deviceJSONObject.getJSONObject("bootstrap");
                        if (bootstrap.has("account_id") && !bootstrap.isNull("account_id"))
                            agentId = bootstrap.getString("account_id");
                    }
                } catch (JSONException ignored) {}

                if (!agentId.isEmpty()) {
                    try {
                        DeviceStorage ds = new DeviceStorage(context);
                        // A failure to persist the agent id is ignored, and the AgentEvent is
                        // still sent.
                        ds.setAgentID(agentId);
                    } catch (IOException | JSONException ignored) {}

                    EventBus.getInstance().send(new AgentEvent(agentId));
                }
            }
        } catch (HttpException | IOException e) {
            // HTTP and I/O failures both reach executeStartupRequests as NoNetworkException.
            throw new NoNetworkException();
        }
    }

    /**
     * Shared by the shallow and deep paths, and a null object is ignored. Both paths replace the
     * user and the assigned agent. A deep update also replaces the feed, when one can be built,
     * and marks the context as holding deep data.
     */
    public void updateREWContext(JSONObject responseObject, boolean isDeepUpdate) throws JSONException {
        if (responseObject == null) return;

        REWContext rewContext = REWContext.getInstance();

        if (isDeepUpdate) {
            Feed feed = Feed.initFeed(responseObject);

            if (feed != null) rewContext.setFeed(feed);
        }

        rewContext.setUser(User.initUser(responseObject));
        rewContext.setAssignedAgent(InfoAgent.initInfoAgent(responseObject));

        // Set last, so a JSONException in any earlier step leaves the flag unset.
        if (isDeepUpdate) rewContext.setHasDeepData(true);
    }
}
