/*
 * Runs tasks scheduled through the GCM network manager and chooses the work by the task's tag. A
 * notification task repeats the direct send that failed in MyGcmListenerService, using the extras
 * saved when it was scheduled. A reply task forwards its extras to ResponseSenderService as a
 * send_user_response intent. The returned result code tells the network manager whether to run the
 * task again or drop it.
 */
package com.galterix.rewandroid.service.gcm;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.exceptions.NoNetworkException;
import com.galterix.rewandroid.exceptions.REWContextNotReadyException;
import com.galterix.rewandroid.rew.notification.NotificationProcessor;
import com.galterix.rewandroid.service.timed_service.REWContextService;
import com.galterix.rewandroid.ui.messages.ResponseSenderService;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class MyGcmTaskService extends GcmTaskService {

    @Override
    public int onRunTask(TaskParams params) {
        // Tags must match the ones used when scheduling; each reply's tag starts with
        // "send_user_response". An unknown tag reports success so it is never retried.
        if (params.getTag().equals("receive_notification_tag")) {
            try {
                NotificationProcessor.getInstance().sendNotification(this, params.getExtras());
            } catch (NoNetworkException | KeyManagementException | NoSuchAlgorithmException | ExecutionException | PackageManager.NameNotFoundException | JSONException | EmptyResponseException | IOException | InterruptedException e) {
                // Transient failures ask the network manager to run the task again later with the
                // same extras.
                return GcmNetworkManager.RESULT_RESCHEDULE;
            } catch (NullPointerException e) {
                // A null pointer is treated as permanent, so the task is dropped without a retry.
                return GcmNetworkManager.RESULT_FAILURE;
            } catch (REWContextNotReadyException e) {
                // Runs device registration and starts a deep context update so that a later rerun
                // can find the context ready. A reschedule is returned whether or not that startup
                // succeeds.
                REWContextService.init(getApplicationContext());
                return GcmNetworkManager.RESULT_RESCHEDULE;
            }
        } else if (params.getTag().startsWith("send_user_response")) {
            // Success is reported as soon as the intent is handed off. The actual send happens in
            // ResponseSenderService, and its outcome does not affect this task.
            Intent intent = new Intent(this, ResponseSenderService.class );
            intent.setAction("send_user_response");
            intent.putExtras(params.getExtras());
            startService(intent);
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
