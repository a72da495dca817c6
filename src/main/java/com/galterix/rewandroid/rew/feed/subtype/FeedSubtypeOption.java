/*
 * Holds one option as a value string and a title string and moves it through a Parcel.
 * writeToParcel writes value before title, and the Parcel constructor reads them in that order, so
 * swapping either side would put the title into value.
 */
package com.galterix.rewandroid.rew.feed.subtype;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedSubtypeOption implements Parcelable {

    private String value;
    private String title;

    protected FeedSubtypeOption(Parcel in) {
        value = in.readString();
        title = in.readString();
    }

    public static final Creator<FeedSubtypeOption> CREATOR = new Creator<FeedSubtypeOption>() {
        @Override
        public FeedSubtypeOption createFromParcel(Parcel in) {
            return new FeedSubtypeOption(in);
        }

        @Override
        public FeedSubtypeOption[] newArray(int size) {
            return new FeedSubtypeOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(title);
    }
}
