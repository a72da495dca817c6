/*
 * A Notification subclass for favorites that adds no state of its own, so it is written to and
 * read from a parcel exactly as its parent is.
 */
package com.galterix.rewandroid.rew.notification;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Notification of type "favorite". It adds no fields to the parcel.
 */
public class NotificationFavorite extends Notification implements Parcelable {

    public NotificationFavorite(Context context, String title, String message, String id, String imageUri) {
        super(context, title, message, id, imageUri);
    }

    protected NotificationFavorite(Parcel in) {
        super(in);
    }

    /**
     * Android looks this field up to rebuild the object from a parcel. Both methods only pass
     * through to the Notification parcel constructor or allocate an array.
     */
    public static final Creator<NotificationFavorite> CREATOR = new Creator<NotificationFavorite>() {
        @Override
        public NotificationFavorite createFromParcel(Parcel in) {
            return new NotificationFavorite(in);
        }

        @Override
        public NotificationFavorite[] newArray(int size) {
            return new NotificationFavorite[size];
        }
    };

}
