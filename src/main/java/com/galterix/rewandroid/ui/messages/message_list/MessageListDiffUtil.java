package com.galterix.rewandroid.ui.messages.message_list;

import android.support.v7.util.DiffUtil;

import com.galterix.rewandroid.model.message.Message;
import com.galterix.rewandroid.model.message.MessageResults;

/**
 * Compares two inbox results. Threads are matched by id, as MessageResults.removeMessage does, and
 * a thread whose fields changed (new text, read flags, date) is rebound.
 */
public class MessageListDiffUtil extends DiffUtil.Callback {

    private MessageResults oldResults;
    private MessageResults newResults;

    public MessageListDiffUtil(MessageResults oldResults, MessageResults newResults) {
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
        Integer oldId = oldResults.getMessage(oldItemPosition).getId();
        Integer newId = newResults.getMessage(newItemPosition).getId();
        return oldId == null ? newId == null : oldId.equals(newId);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldResults.getMessage(oldItemPosition).equals(newResults.getMessage(newItemPosition));
    }
}
