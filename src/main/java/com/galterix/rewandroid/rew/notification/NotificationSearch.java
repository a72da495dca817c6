/*
 * A Notification subclass for searches that adds no state of its own, so it goes through a parcel
 * exactly as the parent does.
 */
package com.galterix.rewandroid.rew.notification;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Notification of type "search". It adds no fields to the parcel.
 */
public class NotificationSearch extends Notification implements Parcelable {

    public NotificationSearch(Context context, String title, String message, String id, String imageUri) {
        super(context, title, message, id, imageUri);
    }

    protected NotificationSearch(Parcel in) {
        super(in);
    }

    /**
     * Android uses this field to recreate the object. Reading is left wholly to Notification's
     * parcel constructor, so any field added here would also need writing and reading.
     */
    public static final Creator<NotificationSearch> CREATOR = new Creator<NotificationSearch>() {
        @Override
        public NotificationSearch createFromParcel(Parcel in) {
            return new NotificationSearch(in);
        }

        @Override
        public NotificationSearch[] newArray(int size) {
            return new NotificationSearch[size];
        }
    };

}
