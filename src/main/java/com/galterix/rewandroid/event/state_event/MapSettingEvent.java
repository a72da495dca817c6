/*
 * Raw-typed state event, created through StateEvent's no-argument constructor, so it is
 * non-retained.
 */
package com.galterix.rewandroid.event.state_event;

public class MapSettingEvent extends StateEvent {
    @Override
    public String getEventTag() {
        return "MapSettingEvent";
    }
}
