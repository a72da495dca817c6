/*
 * Base class for the push notifications the app shows. It stores the title, message, id and image
 * URI, and at construction it builds a one-shot PendingIntent that opens the intro screen with
 * this notification attached. Only the four strings and the pending intent travel through the
 * parcel. NotificationMessage shows the subclass pattern: it passes constructor arguments straight
 * through and writes the same parcel layout.
 */
package com.galterix.rewandroid.rew.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

import com.galterix.rewandroid.ui.intro.IntroAct_;

public abstract class Notification implements Parcelable {

    protected String title;
    protected String message;
    protected String id;
    protected String imageUri;
    /**
     * No constructor sets this and it is not parceled, so it stays null until setCounter is
     * called.
     */
    protected Integer counter;
    /**
     * Kept for initPendingIntent. It is not parceled, so a restored instance has no context.
     */
    protected Context context;

    protected PendingIntent pendingIntent;

    /**
     * Seeded from the current time truncated to int, then incremented atomically for each
     * notification, so request codes stay distinct across threads.
     */
    private static final AtomicInteger REQUEST_CODES = new AtomicInteger((int) System.currentTimeMillis());

    public Notification(Context context, String title, String message, String id, String imageUri) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.id = id;
        this.imageUri = imageUri;
        this.initPendingIntent();
    }

    /**
     * Called from the constructor, so pendingIntent is already set before any subclass constructor
     * body runs. FLAG_ONE_SHOT lets the intent fire only once; every notification gets its own
     * request code, so earlier intents keep their own extras.
     */
    public void initPendingIntent() {
        // Open the intro screen in a fresh task, carrying this notification
        Intent intent = IntroAct_.intent(this.context)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .notification(this)
                .get();
        this.pendingIntent = PendingIntent.getActivity(this.context, REQUEST_CODES.getAndIncrement(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    public String getId() {
        return this.id;
    }

    public String getImageUri() {
        return this.imageUri;
    }

    public Integer getCounter() {
        return this.counter;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
    }

    public PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Restores the pending intent from the parcel rather than building a new one.
     */
    protected Notification(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.id = in.readString();
        this.imageUri = in.readString();
        this.pendingIntent = (PendingIntent) in.readValue(PendingIntent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.id);
        dest.writeString(this.imageUri);
        dest.writeValue(this.pendingIntent);
    }

}
