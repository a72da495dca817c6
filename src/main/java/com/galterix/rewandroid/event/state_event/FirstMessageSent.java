/*
 * Signal-only state event typed on Void, so its payload can only be null.
 */
package com.galterix.rewandroid.event.state_event;

public class FirstMessageSent extends StateEvent<Void> {

    public FirstMessageSent(Void data) {
        super(data);
    }

    @Override
    public String getEventTag() {
        return "FirstMessageSentEvent";
    }
}
