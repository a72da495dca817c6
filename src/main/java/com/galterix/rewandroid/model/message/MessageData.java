/*
 * Holds one text string and carries it across a Parcel: writeToParcel writes it, and the Parcel
 * constructor, reached through CREATOR, reads it back. Both sides must read and write in the same
 * order. equals and hashCode depend on the text alone.
 */
package com.galterix.rewandroid.model.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a message's "message" array. Only its text, held under "data", is read.
 */
public class MessageData implements Parcelable {
    private String data;

    public MessageData() {
    }

    protected MessageData(Parcel in) {
        data = in.readString();
    }

    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel in) {
            return new MessageData(in);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Message.equals compares the lists of MessageData, so equal texts must compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageData that = (MessageData) o;
        // A null text equals only another null text.
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, so objects that are equal under equals share a hash.
        return data != null ? data.hashCode() : 0;
    }
}
