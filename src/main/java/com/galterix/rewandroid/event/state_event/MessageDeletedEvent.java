/*
 * Non-retained state event that carries an Integer payload and reports the tag
 * "MessageDeletedEvent".
 */
package com.galterix.rewandroid.event.state_event;

public class MessageDeletedEvent extends StateEvent<Integer> {

    public MessageDeletedEvent(Integer data) {
        super(data);
    }

    @Override
    public String getEventTag() {
        return "MessageDeletedEvent";
    }
}
