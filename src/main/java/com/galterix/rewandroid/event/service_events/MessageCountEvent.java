/*
 * Retained event holding the message count as an Integer and tagged "MessageCountEvent"; it has
 * the same shape as SearchCountEvent.
 */
package com.galterix.rewandroid.event.service_events;

import com.galterix.rewandroid.event.REWEvent;

/**
 * Carries the current message count.
 */
public class MessageCountEvent extends REWEvent<Integer>{

    public MessageCountEvent(Integer data) {
        super(data);
        this.setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "MessageCountEvent";
    }
}
