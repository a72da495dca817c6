/*
 * Represents one chat message: user and agent read flags, date and timestamp strings, and a list
 * of message bodies, which can be carried across an Android Parcel. Gson can fill the fields, with
 * the JSON key "message" mapped to the body list. writeToParcel and the Parcel constructor must
 * stay in step. The layout is an id presence byte and the id, then seven strings in a fixed order,
 * then a presence byte and the body list. A null id marks a message that the server has not
 * numbered, which isRegisteredWithServer reports.
 */
package com.galterix.rewandroid.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Message implements Parcelable {
    private Integer id;
    private String agentId;
    private String subject;
    private String sentFrom;
    /**
     * The read flags hold "Y" or "N", and isUserRead matches only "Y".
     */
    private String userRead;
    private String agentRead;
    private String date;
    private String timestamp;

    @SerializedName("message")
    private ArrayList<MessageData> messageData;

    /**
     * Builds a locally written message with no id and no body entries; the user side counts as
     * read and the agent side as unread.
     */
    public Message(String subject) {
        this.subject = subject;
        messageData = new ArrayList<>();
        // Defaults
        sentFrom = "";
        agentRead = "N";
        userRead = "Y";
        // The timestamp is whole seconds since the epoch, stored as a string; for example, 5999 ms
        // truncates to "5".
        timestamp = "" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        date = new SimpleDateFormat("yyyy-MM-d").format(new Date());
    }

    /**
     * Wraps the text in a single MessageData entry. Subject, id, date and both read flags stay
     * null, so isUserRead returns false for such a message.
     */
    public Message(String message, String timestamp, String sentFrom) {
        messageData = new ArrayList<>();
        MessageData datum = new MessageData();
        datum.setData(message);
        messageData.add(datum);
        this.timestamp = timestamp;
        this.sentFrom = sentFrom;
    }

    /**
     * Fields must be read in the same order, and with the same presence markers, that
     * writeToParcel uses; otherwise every later value shifts.
     */
    protected Message(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        agentId = in.readString();
        subject = in.readString();
        sentFrom = in.readString();
        userRead = in.readString();
        agentRead = in.readString();
        date = in.readString();
        timestamp = in.readString();
        // Any byte other than 1 is taken to mean a null list.
        if (in.readByte() != 0x01) {
            messageData = null;
        } else {
            messageData = new ArrayList<>();
            // readList fills the list, using MessageData's class loader to resolve its entries.
            in.readList(messageData, MessageData.class.getClassLoader());
        }
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte comes before the id because a null Integer cannot be written with
        // writeInt.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(agentId);
        dest.writeString(subject);
        dest.writeString(sentFrom);
        dest.writeString(userRead);
        dest.writeString(agentRead);
        dest.writeString(date);
        dest.writeString(timestamp);
        if (messageData == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList needs each MessageData to be a type that Parcel can write, such as a
            // Parcelable.
            dest.writeList(messageData);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public String getSentFrom() {
        return sentFrom;
    }

    public boolean isUserRead() {
        return "Y".equals(userRead);
    }

    public String getDate() {
        return date;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Returns only the first body entry's text; a null or empty list gives the placeholder "*No
     * Message*".
     */
    public String getMessageData() {
        if (messageData != null && messageData.size() > 0) {
            return messageData.get(0).getData();
        }
        return "*No Message*";
    }

    public boolean isRegisteredWithServer() {
        return id != null;
    }

    /**
     * Compares every field, including the body list, with null checks. hashCode below combines the
     * same fields, so equal messages get equal hashes.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        if (id != null ? !id.equals(message.id) : message.id != null) return false;
        if (agentId != null ? !agentId.equals(message.agentId) : message.agentId != null) return false;
        if (subject != null ? !subject.equals(message.subject) : message.subject != null) return false;
        if (sentFrom != null ? !sentFrom.equals(message.sentFrom) : message.sentFrom != null) return false;
        if (userRead != null ? !userRead.equals(message.userRead) : message.userRead != null) return false;
        if (agentRead != null ? !agentRead.equals(message.agentRead) : message.agentRead != null) return false;
        if (date != null ? !date.equals(message.date) : message.date != null) return false;
        if (timestamp != null ? !timestamp.equals(message.timestamp) : message.timestamp != null) return false;
        return !(messageData != null ? !messageData.equals(message.messageData) : message.messageData != null);

    }

    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, and a null field adds 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (agentId != null ? agentId.hashCode() : 0);
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        result = 31 * result + (sentFrom != null ? sentFrom.hashCode() : 0);
        result = 31 * result + (userRead != null ? userRead.hashCode() : 0);
        result = 31 * result + (agentRead != null ? agentRead.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (messageData != null ? messageData.hashCode() : 0);
        return result;
    }
}
