package com.galterix.rewandroid.ui.messages.chat_list;

import android.support.v7.util.DiffUtil;

import com.galterix.rewandroid.model.chat.ChatResults;
import com.galterix.rewandroid.model.message.Message;

/**
 * Compares two chat results row by row. A message added locally has no id, so rows without ids
 * are matched by sender and timestamp.
 */
public class ChatListDiffUtil extends DiffUtil.Callback {

    private ChatResults oldResults;
    private ChatResults newResults;

    public ChatListDiffUtil(ChatResults oldResults, ChatResults newResults) {
        this.oldResults = oldResults;
        this.newResults = newResults;
    }

    @Override
    public int getOldListSize() {
        return oldResults.getCount();
    }

    @Override
    public int getNewListSize() {
        return newResults.getCount();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Message oldMessage = oldResults.getMessage(oldItemPosition);
        Message newMessage = newResults.getMessage(newItemPosition);
        if (oldMessage.getId() != null && newMessage.getId() != null) {
            return oldMessage.getId().equals(newMessage.getId());
        }
        return equal(oldMessage.getSentFrom(), newMessage.getSentFrom())
                && equal(oldMessage.getTimestamp(), newMessage.getTimestamp());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldResults.getMessage(oldItemPosition).equals(newResults.getMessage(newItemPosition));
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
