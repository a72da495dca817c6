/*
 * Polls the account's messages every 31 seconds on the TimedService timer and reads the unread
 * count from the response. Whenever that count differs from the last one seen, it publishes a
 * MessageCountEvent. init must supply the Retrofit service before start. resetCount publishes zero
 * at once, for example after messages are read. HTTP and I/O errors are ignored until the next
 * tick, and JSON errors are logged to Crashlytics.
 */
package com.galterix.rewandroid.service.timed_service;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.galterix.rewandroid.event.service_events.MessageCountEvent;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class NewMessageService extends TimedService {

    private static NewMessageService instance = null;
    private static final int TIME_BETWEEN_REQUESTS = 31000; //milliseconds

    /**
     * -1 means nothing has been seen yet, so the first response with an unread field is always
     * published, even when it is 0.
     */
    private int currentUnreadCount = -1;
    private AccountMessagesService accountMessagesService;

    /**
     * Caches the first instance from the generated NewMessageService_ factory; later calls ignore
     * their context.
     */
    public static NewMessageService getService(Context context) {
        if (instance == null)
            instance = NewMessageService_.getInstance_(context);
        return instance;
    }

    public void init(Gson gson, AccountMessagesService accountMessagesService) {
        super.initService(gson);
        setRequestInterval(TIME_BETWEEN_REQUESTS);
        this.accountMessagesService = accountMessagesService;
    }

    public void resetCount() {
        currentUnreadCount = 0;
        eventBus.send(new MessageCountEvent(currentUnreadCount));
    }

    /**
     * Only delegates: the request runs now on the caller's thread, and the 31-second countdown
     * then restarts from this moment.
     */
    @Override
    public void executeRequestImmediately() {
        super.executeRequestImmediately();
    }

    @Override
    public void serviceRequest() {
        try {
            // Fetches the full message list only to read its unread field; responses without that
            // field change nothing.
            JSONObject messagesJSON = accountMessagesService.getMessages().execute().body();
            if (messagesJSON != null && messagesJSON.has("unread")) {
                Integer unreadCount = messagesJSON.getInt("unread");
                // Unboxed comparison. Example: with 2 stored, a response of 2 sends nothing, and a
                // response of 0 sends an event and stores 0.
                if (unreadCount != currentUnreadCount) {
                    eventBus.send(new MessageCountEvent(unreadCount));
                    currentUnreadCount = unreadCount;
                }
            }
        } catch (HttpException | IOException e) {
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }
}
