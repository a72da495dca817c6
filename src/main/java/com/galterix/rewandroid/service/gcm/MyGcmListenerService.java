/*
 * Receives push messages and tries to turn each one into a notification at once through the
 * notification processor. If that attempt throws any of the caught exceptions, the message bundle
 * is handed to the GCM network manager as a one-off task. MyGcmTaskService later runs that task
 * with the same extras and repeats the send. JSON errors are also logged to Crashlytics before the
 * task is scheduled.
 */
package com.galterix.rewandroid.service.gcm;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.exceptions.NoNetworkException;
import com.galterix.rewandroid.exceptions.REWContextNotReadyException;
import com.galterix.rewandroid.rew.notification.NotificationProcessor;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Extends {@link GcmListenerService}.
 */
public class MyGcmListenerService extends GcmListenerService {

    /**
     * Null until the first fallback; handleNotification fills it each time it runs.
     */
    GcmNetworkManager mGcmNetworkManager = null;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param bundle containing message data as key/value pairs.
     *               For Set of keys use bundle.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        try {
            NotificationProcessor.getInstance().sendNotification(this, bundle);
        } catch (NoNetworkException | KeyManagementException | NoSuchAlgorithmException | ExecutionException | PackageManager.NameNotFoundException | REWContextNotReadyException | EmptyResponseException | IOException | InterruptedException | NullPointerException e) {
            // Each listed failure, a null pointer included, leads to a scheduled retry rather than
            // losing the message.
            this.handleNotification(bundle);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            handleNotification(bundle);
        }
    }

    /**
     * The bundle becomes the task's extras, so the task service gets exactly what the push
     * carried.
     */
    public void handleNotification(Bundle bundle) {
        mGcmNetworkManager = GcmNetworkManager.getInstance(this);
        // The tag must match the one MyGcmTaskService checks. setUpdateCurrent replaces a pending
        // task with the same tag, so after several failures in a row only the latest bundle waits.
        // The 0 to 1 second window asks for a run as soon as the network requirement is met, and
        // setPersisted keeps the task across reboots.
        mGcmNetworkManager.schedule(new OneoffTask.Builder()
                .setRequiredNetwork(0)
                .setTag("receive_notification_tag")
                .setUpdateCurrent(true)
                .setExtras(bundle)
                .setService(MyGcmTaskService.class)
                .setPersisted(true)
                .setExecutionWindow(0, 1)
                .build());
    }
}
