/*
 * Makes setChatResults and addMessage always run on the main thread: each posts the parent method
 * to the main handler and returns at once. Instances come only from getInstance_, since the
 * constructor is private.
 */
package com.galterix.rewandroid.ui.messages;

import android.content.Context;

import com.galterix.rewandroid.model.chat.ChatResults;
import com.galterix.rewandroid.model.message.Message;

import org.androidannotations.api.UiThreadExecutor;

public final class ChatList_
    extends ChatList
{

    private Context context_;

    private ChatList_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ChatList_ getInstance_(Context context) {
        return new ChatList_(context);
    }

    private void init_() {
    }

    @Override
    public void setChatResults(final ChatResults newResults) {
        // Because the update is posted, getItemCount can still report the old count right after
        // this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatList_.super.setChatResults(newResults);
            }

        }
        , 0);
    }

    @Override
    public void addMessage(final Message message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatList_.super.addMessage(message);
            }

        }
        , 0);
    }

}
