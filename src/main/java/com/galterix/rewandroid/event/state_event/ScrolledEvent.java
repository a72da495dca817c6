/*
 * Boolean-typed state event, created only through StateEvent's no-argument constructor, so it is
 * non-retained.
 */
package com.galterix.rewandroid.event.state_event;

public class ScrolledEvent extends StateEvent<Boolean> {
    @Override
    public String getEventTag() {
        return "ScrolledEvent";
    }
}
