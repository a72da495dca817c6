package com.galterix.rewandroid.ui.messages;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.widget.Toast;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.managers.NotificationManager;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesReplyBody;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesService;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.service.gcm.MyGcmTaskService;

import java.io.IOException;
import java.util.UUID;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * IntentService handles one intent at a time on a worker thread, so the blocking execute() call is
 * allowed here.
 */
public class ResponseSenderService
    extends IntentService
{

    private AccountMessagesService accountMessagesService;

    public ResponseSenderService() {
        super("ResponseSenderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        // This action string begins the tag of the task built in scheduleSend. Other intents carry
        // a Notification and are flattened by processIntent.
        if("send_user_response".equals(action)){
            sendUserResponseBundle(intent.getExtras());
        } else {
            processIntent(intent);
        }

    }

    public void sendUserResponseBundle(Bundle extras) {
        String userResponse = extras.getString("key_text_reply");
        final String from = extras.getString("notification_from_key");
        int messageId = extras.getInt("notification_id_key");
        // The notification, posted under the one id that every notification shares, is cancelled
        // before the network call, so it disappears even when the send is rescheduled.
        NotificationManagerCompat.from(getApplicationContext()).cancel(NotificationManager.DEFAULT_NOTIFICATION_ID);
        Retrofit retrofit = APIRequest.getInstance().getRetrofit();
        if(accountMessagesService == null) {
            // The Retrofit service is created once per service instance and reused.
            accountMessagesService = retrofit.create(AccountMessagesService.class);
        }
        try {
            String messageIdString = String.valueOf(messageId);
            APIRequest.execute(accountMessagesService.reply(new AccountMessagesReplyBody(messageIdString,userResponse)));
            // Toasts need the main looper, and this worker thread has none.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.message_sent_to) + " " + from, Toast.LENGTH_LONG).show();
                }
            });
        } catch (HttpException e) {
            // On failure the same extras are rescheduled and the user is told the message is
            // delayed.
            scheduleSend(extras);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.notice_message_delayed), Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e) {
            scheduleSend(extras);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.notice_message_delayed), Toast.LENGTH_LONG).show();
                }
            });
        }catch (NullPointerException e){
        }
    }

    public void processIntent(Intent intent) {
        Bundle bundle = new Bundle();
        Notification notification = intent.getParcelableExtra("notification");
        // The sender name is the text before the first ':', and empty when there is none.
        String from = notification.getMessage().substring(0, Math.max(0, notification.getMessage().indexOf(':')));
        String messageId = notification.getId();

        // Text comes from the QuickReplyActivity extra when present, otherwise from the inline
        // RemoteInput results.
        if(intent.hasExtra("key_text_reply")) {
            // String.valueOf turns a missing reply into the text "null".
            bundle.putString("key_text_reply", String.valueOf(intent.getCharSequenceExtra("key_text_reply")));
        } else {
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            bundle.putString("key_text_reply", String.valueOf(remoteInput.getCharSequence("key_text_reply")));
        }

        bundle.putString("notification_from_key", from);
        bundle.putInt("notification_id_key", Integer.parseInt(messageId));

        sendUserResponseBundle(bundle);
    }

    private void scheduleSend(Bundle bundle){
        GcmNetworkManager mGcmNetworkManager = GcmNetworkManager.getInstance(this);

        // Persisted tasks survive a reboot. The window runs the task within 0 to 5 seconds once
        // the network requirement is met. updateCurrent false leaves an earlier pending task with
        // the same tag in place, so each reply gets a tag of its own.
        OneoffTask task = new OneoffTask.Builder()
                .setRequiredNetwork(0)
                .setTag("send_user_response:" + UUID.randomUUID())
                .setUpdateCurrent(false)
                .setExtras(bundle)
                .setService(MyGcmTaskService.class)
                .setPersisted(true)
                .setExecutionWindow(0,5L)
                .build();

        mGcmNetworkManager.schedule(task);
    }
}
