package com.galterix.rewandroid.managers;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import com.crashlytics.android.Crashlytics;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.model.message.Message;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesService;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.notification.NotificationFavorite;
import com.galterix.rewandroid.rew.notification.NotificationMessage;
import com.galterix.rewandroid.rew.notification.NotificationSearch;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.messages.QuickReplyActivity_;
import com.galterix.rewandroid.ui.messages.ResponseSenderService;
import com.galterix.rewandroid.util.Util;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Process-wide singleton that builds and posts push notifications. Message notifications get an
 * unread count first.
 */
public class NotificationManager {
    /**
     * Every notification uses this id, so a new one replaces any still shown.
     */
    public static final Integer DEFAULT_NOTIFICATION_ID = 0;

    private static NotificationManager instance;

    private Context context;
    private REWContext rewContext;

    protected NotificationManager(REWContext rewContext, Context context) {
        this.rewContext = rewContext;
        this.context = context;
    }

    /**
     * The first call fixes both contexts. Later calls return that instance and ignore their
     * arguments.
     */
    public static NotificationManager getInstance(REWContext context, Context androidContext) {
        if (instance == null) {
            instance = new NotificationManager(context, androidContext);
        }

        return instance;
    }

    /**
     * Loads the extra data needed by message notifications
     */
    public Notification init(Notification notification) throws JSONException, IOException {
        // Message notifications trigger a synchronous request, so init must run off the main
        // thread. Other types pass through unchanged.
        if (notification instanceof NotificationMessage) {
            notification = initMessageNotification((NotificationMessage)notification);
        }

        return notification;
    }

    /**
     * Handles the logic of building and sending a notification
     */
    public void send(Notification notification) {
        PendingIntent contentIntent = notification.getPendingIntent();

        // Without a content intent nothing is built or shown.
        if (contentIntent != null) {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_push)
                    .setAutoCancel(true)
                    .setSound(sound)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(contentIntent);
            NotificationChannel notificationChannel = null;

            // From Android O a channel is required. Each known type gets its own channel id, and
            // other types get none. The channel is only registered when the notification is
            // posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notification instanceof NotificationMessage) {
                    notificationChannel = new NotificationChannel("channel_messages", "New Messages", android.app.NotificationManager.IMPORTANCE_DEFAULT);
                    notificationBuilder.setChannelId("channel_messages");
                } else if (notification instanceof NotificationFavorite) {
                    notificationChannel = new NotificationChannel("channel_favorites", "Updates to Favorites", android.app.NotificationManager.IMPORTANCE_DEFAULT);
                    notificationBuilder.setChannelId("channel_favorites");
                } else if (notification instanceof NotificationSearch) {
                    notificationChannel = new NotificationChannel("channel_searches", "Updates to your Saved Searches", android.app.NotificationManager.IMPORTANCE_DEFAULT);
                    notificationBuilder.setChannelId("channel_searches");
                }
            }

            // Only messages get an inline reply action. The typed text arrives under
            // "key_text_reply", and the receiver must read that same key.
            if (notification instanceof NotificationMessage) {
                String replyLabel = context.getString(R.string.reply_label);
                RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply")
                        .setLabel(replyLabel)
                        .build();

                PendingIntent replyPendingIntent = getPendingIntent(notification);

                NotificationCompat.Action action =
                        new NotificationCompat.Action.Builder(R.drawable.ic_send,
                                replyLabel, replyPendingIntent)
                                .addRemoteInput(remoteInput)
                                .build();

                notificationBuilder.addAction(action);
            }

            // Missing fields are left unset rather than set to null.
            if (notification.getTitle() != null) {
                notificationBuilder.setContentTitle(notification.getTitle());
            }

            if (notification.getMessage() != null) {
                notificationBuilder.setContentText(notification.getMessage());
            }

            if (notification.getCounter() != null) {
                notificationBuilder.setNumber(notification.getCounter());
            }

            // Posting happens in the image callback, so this method may return before the
            // notification appears.
            setDataSubscriber(context, notification.getImageUri(), notificationBuilder, notificationChannel);
        }
    }

    private NotificationMessage initMessageNotification(NotificationMessage notification) throws HttpException, JSONException, IOException {
        // Without a device or an id, the notification is returned with no counter.
        if (rewContext.getDevice() != null && notification.getId() != null) {
            Retrofit retrofit = APIRequest.getInstance().getRetrofit();
            AccountMessagesService service = retrofit.create(AccountMessagesService.class);

            // Blocks until the server answers.
            Response response = service.getMessage(notification.getId().toString()).execute();
            JSONArray jsonMessages = ((JSONObject) response.body()).getJSONArray("results");

            // Counts unread results. For example, three results with one read gives 2.
            Integer counter = 0;

            for (int counterMessage = 0; counterMessage < jsonMessages.length(); counterMessage++) {
                Message message = (Message) Util.jsonToJava(jsonMessages.getJSONObject(counterMessage).toString(), Message.class);

                if (!message.isUserRead()) {
                    counter++;
                }
            }

            // Below the minimum the counter stays unset, so no number is displayed.
            if (counter >= NotificationMessage.MESSAGE_COUNT_MINIMUM) {
                notification.setCounter(counter);
            }
        }

        return notification;
    }

    /**
     * Gets the pending intents needed to handle quick reply response
     */
    private PendingIntent getPendingIntent(Notification notification) {
        // From N the reply goes straight to a background service; earlier versions open
        // QuickReplyActivity_ instead. Request code 0 is shared by every notification.
        // FLAG_ONE_SHOT lets the intent fire once, and FLAG_UPDATE_CURRENT refreshes the extras of
        // a matching pending intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PendingIntent.getService(context, 0, getIntent(notification), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Fallback to opening quickReplyActivity when under version N
            return PendingIntent.getActivity(context, 0, getIntent(notification), PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Gets the intent needed to handle quick reply response
     */
    private Intent getIntent(Notification notification) {
        Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(context, ResponseSenderService.class);
        } else {
            // Fallback to opening quickReplyActivity when under version N
            intent = QuickReplyActivity_.intent(context).get();
        }

        // The whole notification travels as an extra, so its type must be one putExtra accepts.
        return intent.putExtra("notification", notification);
    }

    /**
     * Gets the data back from the future of loading the notification image asynchronously and shows the notification.
     */
    private void setDataSubscriber(final Context context, String notificationImageUrl,
                                   final NotificationCompat.Builder notificationBuilder,
                                   final NotificationChannel notificationChannel) {
        getBitmap(context, notificationImageUrl, new BaseDataSubscriber<CloseableReference<CloseableBitmap>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableBitmap>> dataSource) {
                // Intermediate results are skipped. Only the final result leads to posting.
                if (!dataSource.isFinished()) {
                    return;
                }

                CloseableReference<CloseableBitmap> imageReference = dataSource.getResult();

                if (imageReference != null) {
                    // The clone keeps the bitmap alive while it is read. Both references are
                    // closed in the finally block.
                    CloseableReference<CloseableBitmap> closeableReference = imageReference.clone();

                    try {
                        Bitmap image = closeableReference.get().getUnderlyingBitmap();

                        // A recycled bitmap can't serve as the large icon. The notification is
                        // then shown without one.
                        if (image != null && !image.isRecycled()) {
                            notificationBuilder.setLargeIcon(image);
                        }
                    } finally {
                        // Posting in finally means an error while reading the bitmap still shows
                        // the notification, just without the image.
                        showNotification();
                        imageReference.close();
                        closeableReference.close();
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // A failed or skipped image load still posts the notification, without a large
                // icon.
                showNotification();
            }

            /**
             * Show system notification to user
             */
            private void showNotification() {
                android.app.NotificationManager notificationManager =
                        (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationManager != null) {
                    // Re-creating an existing channel only updates its name, so calling this on
                    // every post does not duplicate it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannel != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    try {
                        // A SecurityException is logged rather than thrown, so a refused post
                        // cannot crash the caller.
                        notificationManager.notify(DEFAULT_NOTIFICATION_ID, notificationBuilder.build());
                    } catch (SecurityException e) {
                        Crashlytics.logException(e);
                    }
                }
            }
        });
    }

    /**
     * Retrieves the bitmap from fresco using the imageUri
     */
    private void getBitmap(Context context, String imageUrl, DataSubscriber dataSource) {
        // A null URL skips the fetch and goes straight to the subscriber's failure path.
        if (imageUrl != null) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();

            DataSource<CloseableReference<CloseableImage>> dataSourceFresco = imagePipeline.fetchDecodedImage(imageRequest, context);
            // Callbacks are delivered on the UI thread.
            dataSourceFresco.subscribe(dataSource, UiThreadImmediateExecutorService.getInstance());

        } else {
            dataSource.onFailure(null);
        }
    }
}
