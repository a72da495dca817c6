/*
 * The message kind of notification, which NotificationProcessor builds for message pushes while
 * the app is in the background.
 */
package com.galterix.rewandroid.rew.notification;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class NotificationMessage extends Notification implements Parcelable {

    public static final Integer MESSAGE_COUNT_MINIMUM = 2;

    public NotificationMessage(Context context, String title, String message, String id, String imageUri) {
        super(context, title, message, id, imageUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected NotificationMessage(Parcel in) {
        super(in);
    }

    /**
     * Writes the same five values in the same order as Notification.writeToParcel, which is what
     * the inherited Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.id);
        dest.writeString(this.imageUri);
        dest.writeValue(this.pendingIntent);
    }

    /**
     * Without this creator, a parcelled NotificationMessage could not be rebuilt as its own type.
     */
    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

}
