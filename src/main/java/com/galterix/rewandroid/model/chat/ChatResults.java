/*
 * Holds one chat response: a messages list, which Gson fills from the JSON key "results", and an
 * optional errors list. Null-safe helpers count, index, add and remove messages. A new instance
 * starts with an empty message list and null errors.
 */
package com.galterix.rewandroid.model.chat;

import com.google.gson.annotations.SerializedName;
import com.galterix.rewandroid.model.message.Message;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Contains responses to Chat requests.
 */

@Parcel
public class ChatResults {
    @SerializedName("results")
    public ArrayList<Message> messages;

    @SerializedName("errors")
    public ArrayList<String> errors;

    public ChatResults() {
        messages = new ArrayList<>();
    }

    /**
     * True only when errors is non-empty and there are no messages. For example, errors
     * ["timeout"] with no messages gives true, while the same error alongside one message gives
     * false.
     */
    public boolean hasFatalError() {
        if (errors != null && !errors.isEmpty()) {
            return (messages == null || messages.isEmpty());
        }
        else {
            return false;
        }
    }

    public int getCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    /**
     * Returns null instead of throwing when the list is null or the index is outside 0..size-1.
     */
    public Message getMessage(int index) {
        if (messages == null || index < 0 || index >= messages.size()) {
            return null;
        }
        return messages.get(index);
    }

    /**
     * Returns the live list, so any changes a caller makes also change this object.
     */
    public ArrayList<Message> getMessages() {
        return messages;
    }
    public ArrayList<String> getErrors() {
        return errors;
    }

    public void addMessage(Message message) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
    }
    /**
     * An index out of range is ignored without any error.
     */
    public void removeMessage(int index) {
        if (messages != null && index < messages.size() && index >= 0) {
            messages.remove(index);
        }
    }

    /**
     * A message counts as unread unless its userRead flag is exactly "Y", so a null flag also
     * counts as unread.
     */
    public boolean hasUnreadUserMessage() {
        if (messages == null) {
            return false;
        }
        for (Message m : messages) {
            if (!m.isUserRead())
                return true;
        }
        return false;
    }


    /**
     * Equality and hashCode depend only on messages, so two results that differ only in errors
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatResults that = (ChatResults) o;

        return !(messages != null ? !messages.equals(that.messages) : that.messages != null);

    }

    @Override
    public int hashCode() {
        return messages != null ? messages.hashCode() : 0;
    }
}
