/*
 * Acts as the RecyclerView adapter for a MessageResults list, showing every message with a
 * MessageItemViewHolder. init supplies the style, the ready callback and the shared click
 * listener. setMessages replaces the whole list on the first load and dispatches a diff after
 * that, and removeSelectedMessage dispatches a diff for one removal. Both then call
 * notifyDisplayIfReady, which tells the callback once data exists. The list, wrapped with
 * Parceler, and the selected message are saved to a Bundle and restored from it.
 */
package com.galterix.rewandroid.ui.messages;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galterix.rewandroid.model.message.Message;
import com.galterix.rewandroid.model.message.MessageResults;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewClickListener;
import com.galterix.rewandroid.ui.messages.message_list.MessageItemViewHolder;
import com.galterix.rewandroid.ui.messages.message_list.MessageListDiffUtil;

import org.parceler.Parcels;

public class MessagesList
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MessageItemViewHolder.SelectedMessageCallback
{

    /**
     * Null means nothing has been loaded yet: the item count is 0 and notifyDisplayIfReady stays
     * silent.
     */
    private MessageResults messageResults = null;
    private Style style;
    private Message selectedMessage;
    /**
     * The callback is per instance, so each list notifies the one its own init call stored. The
     * click listener is static, so every MessagesList shares it and the latest init call replaces
     * it for all instances.
     */
    private MessagesListCallback messagesListCallback;
    private Context context;
    private static RecyclerViewClickListener clickListener;

    public MessagesList(Context context) {
        this.context = context;
    }

    /**
     * Must run before anything that reaches notifyDisplayIfReady, which calls the callback stored
     * here, and before holders are created, since they receive the style and listener.
     */
    public void init(Style style, MessagesListCallback messagesListCallback, RecyclerViewClickListener recyclerViewClickListener)
    {
        this.style = style;
        clickListener = recyclerViewClickListener;
        this.messagesListCallback = messagesListCallback;
    }

    public void notifyDisplayIfReady()
    {
       if (messageResults != null)
       {
           // Called after every setMessages and removeSelectedMessage, so the callback can fire
           // many times, including when removals have left zero items.
           messagesListCallback.onMessagesListReady();
       }
    }

    @Override
    public int getItemViewType(final int position) {
        // There is one view type, so onCreateViewHolder ignores viewType and every row gets the
        // same holder.
        return 1;
    }

    @Override
    public int getItemCount() {
        return messageResults == null ? 0 : messageResults.getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The parent is not used; each holder is built from the stored context, the style, the
        // shared listener and this adapter as its selection callback.
        return new MessageItemViewHolder(context, style, clickListener, this);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MessageItemViewHolder itemViewHolder = (MessageItemViewHolder) holder;
        itemViewHolder.setMessage(messageResults.getMessage(position));
        itemViewHolder.setOnClickListener(messageResults.getMessage(position), position);
    }

    public void setMessages(MessageResults messageResults)
    {
        // With no earlier list there is nothing to diff against, so the first load simply swaps in
        // the list and redraws it all.
        if (this.messageResults == null)
        {
            this.messageResults = messageResults;
            notifyDataSetChanged();
        } else
        {


            // The diff compares the held list with the new one before the field is replaced, and
            // the updates are sent afterwards, so getItemCount and binding already see the new
            // data when RecyclerView applies them.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MessageListDiffUtil(this.messageResults, messageResults));
            this.messageResults = messageResults;
            diffResult.dispatchUpdatesTo(this);
        }


        notifyDisplayIfReady();
    }

    public Message getMessage(int index)
    {
        return messageResults.getMessage(index);
    }

    public Message getSelectedMessage() {
        return selectedMessage;
    }

    public void setSelectedMessage(Message selectedMessage) {
        this.selectedMessage = selectedMessage;
    }

    public void removeSelectedMessage(Message message) {

        // The held list is not modified; a new MessageResults built from it loses the message, and
        // the diff below compares the held list against it.
        final MessageResults newMessageResults = new MessageResults(messageResults);
        newMessageResults.removeMessage(message);

        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MessageListDiffUtil(messageResults, newMessageResults));

        this.messageResults = newMessageResults;
        diffResult.dispatchUpdatesTo(this);

        notifyDisplayIfReady();
    }

    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            // Goes through setMessages, so a restored list takes the same first-load or diff path
            // and triggers the ready callback.
            MessageResults messages = Parcels.unwrap(savedInstanceState.getParcelable("message_results"));
            setMessages(messages);
            Message selectedMessage = savedInstanceState.getParcelable("selected_message");
            // The selection is only replaced when one was saved; otherwise any current selection
            // is kept.
            if (selectedMessage != null)
            {
                setSelectedMessage(selectedMessage);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {

        outState.putParcelable("message_results", Parcels.wrap(this.messageResults));
        if (selectedMessage != null) {
            outState.putParcelable("selected_message", selectedMessage);
        }

    }

    public interface MessagesListCallback
    {
        void onMessagesListReady();
    }
}
