/*
 * Obtained only through getInstance_, which calls the private constructor; it keeps the context a
 * second time and runs an empty init_.
 */
package com.galterix.rewandroid.ui.messages;

import android.content.Context;

public final  class MessagesList_
    extends MessagesList
{

    private Context context_;

    private MessagesList_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static MessagesList_ getInstance_(Context context) {
        return new MessagesList_(context);
    }

    private void init_() {
    }

}
