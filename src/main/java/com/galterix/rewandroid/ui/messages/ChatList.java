/*
 * Feeds chat messages from a ChatResults object into a RecyclerView, one ChatItemViewHolder per
 * message, and tells a callback after each update whether the change is small enough to scroll
 * smoothly. init must supply the callback before any update that finds results set, and
 * setChatResults must run before addMessage. The results survive recreation through a
 * Parceler-wrapped bundle entry.
 */
package com.galterix.rewandroid.ui.messages;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galterix.rewandroid.model.chat.ChatResults;
import com.galterix.rewandroid.model.message.Message;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.messages.chat_list.ChatItemViewHolder;
import com.galterix.rewandroid.ui.messages.chat_list.ChatListDiffUtil;

import org.parceler.Parcels;

public class ChatList
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private ChatResults chatResults = null;
    private Style style;
    private Context context;
    private ChatListCallback chatListCallback = null;

    public ChatList(Context context) {
        super();
        this.context = context;
    }

    public void init(Style style, ChatListCallback chatListCallback) {
        this.style = style;
        this.chatListCallback = chatListCallback;
    }

    /**
     * Skipped while no results are set; once they are, chatListCallback must be non-null, which
     * init ensures.
     */
    public void notifyCallbackAfterUpdate(boolean value) {
        if (chatResults!= null) {
            chatListCallback.onListUpdateComplete(value);
        }
    }

    @Override
    public int getItemCount() {
        return (chatResults == null)?0:chatResults.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder ignores its type argument.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChatItemViewHolder(context, style);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChatItemViewHolder) holder).setMessage(chatResults.getMessage(position));
    }

    public void setChatResults(ChatResults newResults) {
        boolean smoothScrolling = true;
        if (chatResults == null) {
            // First load does a full refresh and scrolls smoothly only below 20 messages, e.g. 12
            // gives true and 25 false.
            smoothScrolling = (newResults.getCount()<20L)?true:false;
            chatResults = newResults;
            notifyDataSetChanged();
        } else {
            ChatListDiffUtil diffUtilCallback = new ChatListDiffUtil(chatResults, newResults);
            // Later loads are diffed, and smoothness depends on the size change, e.g. 30 old and
            // 45 new differ by 15, so true. The diff is computed before chatResults is replaced,
            // and replaced before dispatch so rebound rows read the new list.
            smoothScrolling = (Math.abs((diffUtilCallback.getNewListSize()- diffUtilCallback.getOldListSize()))<20L)?true:false;
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffUtilCallback);
            chatResults = newResults;
            result.dispatchUpdatesTo(this);
        }
        notifyCallbackAfterUpdate(smoothScrolling);
    }

    public void addMessage(Message message) {
        // Requires results to be set; signals a full change and always asks for smooth scrolling.
        chatResults.addMessage(message);
        notifyDataSetChanged();
        notifyCallbackAfterUpdate(true);
    }

    public void onRestoreState(Bundle bundle) {
        if (bundle!= null) {
            // A missing or null entry leaves the list untouched.
            ChatResults restored = ((ChatResults) Parcels.unwrap(bundle.getParcelable("chat_results")));
            if (restored != null) {
                setChatResults(restored);
            }
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        bundle.putParcelable("chat_results", Parcels.wrap(chatResults));
    }

    public interface ChatListCallback {


        void onListUpdateComplete(boolean smoothScrolling);

    }

}
