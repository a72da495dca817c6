package com.galterix.rewandroid.model.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.Parcel;

@Parcel
public class MessageResults {
    @SerializedName("results")
    ArrayList<Message> messages;

    @SerializedName("unread")
    Integer unread;

    public MessageResults() {
    }

    /**
     * The new list holds the same Message objects. Removing from it leaves other's list unchanged,
     * but edits to a Message show in both.
     */
    public MessageResults(MessageResults other) {
        messages = new ArrayList<>(other.getMessages()); // Shallow copy of messages
        unread = other.getUnread();
    }

    public Integer getUnread() {
        return unread;
    }

    public int getCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    public Message getMessage(int index) {
        if (messages == null || index < 0 || index >= messages.size()) {
            return null;
        }
        return messages.get(index);
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    /**
     * Matches by id rather than equals and removes only the first match. If nothing matches, the
     * list is unchanged.
     */
    public void removeMessage(Message messageToRemove) {
        for (Iterator<Message> iter = messages.iterator(); iter.hasNext(); ) {
            Message message = iter.next();
            if (message.getId().equals(messageToRemove.getId())) {
                iter.remove();
                return;
            }
        }
    }
}
