/*
 * Turns an incoming push payload Bundle into a typed Notification and hands it to
 * NotificationManager. sendNotification first requires a non-null bundle and a current user with
 * an id. It then parses the JSON text under the bundle key message into a title, a message and a
 * meta object. From meta it takes the type, id, image URL and target user, and chooses a
 * NotificationSearch, NotificationMessage or NotificationFavorite. It passes that object through
 * NotificationManager's init and then send.
 */
package com.galterix.rewandroid.rew.notification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.exceptions.NoNetworkException;
import com.galterix.rewandroid.exceptions.REWContextNotReadyException;
import com.galterix.rewandroid.managers.NotificationManager;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.util.Foreground;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationProcessor {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NotificationProcessor instance = null;

    public static NotificationProcessor getInstance() {
        if (instance == null) {
            instance = new NotificationProcessor();
        }
        return instance;
    }

    private NotificationProcessor() {}

    public void sendNotification(Context context, Bundle data)
            throws IOException, NoSuchAlgorithmException, JSONException, KeyManagementException, EmptyResponseException,
            ExecutionException, InterruptedException, NoNetworkException, PackageManager.NameNotFoundException,
            NullPointerException, REWContextNotReadyException {

        if (data == null) {
            throw new NullPointerException("Bundle data is null");
        }

        if (REWContext.getInstance().getUser() == null || (!REWContext.getInstance().getUser().isIdSet())) {
            throw new REWContextNotReadyException("User not ready yet");
        }

        // Empty defaults: a bundle without a message key leaves meta empty, so type is null and
        // nothing is sent.
        String title = "";
        String message = "";
        JSONObject meta = new JSONObject();

        if (data.containsKey("message")) {
            JSONObject messageDataJsonObject = new JSONObject(data.getString("message"));

            if (messageDataJsonObject.has("title") && !messageDataJsonObject.isNull("title")) {
                title = messageDataJsonObject.getString("title");
            }

            if (messageDataJsonObject.has("message") && !messageDataJsonObject.isNull("message")) {
                message = messageDataJsonObject.getString("message");
            }

            // A meta value that is not a JSON object makes getJSONObject throw JSONException out
            // of sendNotification.
            if (messageDataJsonObject.has("meta") && !messageDataJsonObject.isNull("meta")) {
                meta = messageDataJsonObject.getJSONObject("meta");
            }
        }

        // Fallback image, used when meta has no imageURL; it is null when no agent is assigned.
        String defaultImage = REWContext.getInstance().getAssignedAgent() == null ? null
                : REWContext.getInstance().getAssignedAgent().getAccount().getAssignedAgent().getImage();

        String type = (meta.has("type") && !meta.isNull("type")) ? meta.getString("type") : null;
        String id = (meta.has("id") && !meta.isNull("id")) ? meta.getString("id") : null;
        String imageUrl = (meta.has("imageURL") && !meta.isNull("imageURL")) ? meta.getString("imageURL") : defaultImage;
        String user = (meta.has("user") && !meta.isNull("user")) ? meta.getString("user") : null;

        // A notification addressed to a user is delivered only if that id equals the current
        // user's id, while one without a user goes to anyone. For example, meta {type: favorite,
        // id: 42} yields a NotificationFavorite with id 42 and the agent's image.
        if (type != null && (user == null || (REWContext.getInstance().getUser().getId() != null && REWContext.getInstance().getUser().getId().equals(user)))) {
            Notification notification = null;

            // Any type other than search, message or favorite leaves notification null, so the
            // call ends without sending.
            switch (type) {
                case "search":
                    notification = new NotificationSearch(context, title, message, id, imageUrl);
                    break;
                case "message":
                    // Message notifications are only shown while the app is in the background
                    if (Foreground.get().isBackground()) {
                        notification = new NotificationMessage(context, title, message, id, imageUrl);
                    }
                    break;
                case "favorite":
                    notification = new NotificationFavorite(context, title, message, id, imageUrl);
                    break;
            }

            if (notification != null) {
                NotificationManager notificationManager = NotificationManager.getInstance(REWContext.getInstance(), context);
                // init returns the notification that is then sent, and that result replaces the
                // local reference.
                notification = notificationManager.init(notification);
                notificationManager.send(notification);
            }
        }
    }
}
