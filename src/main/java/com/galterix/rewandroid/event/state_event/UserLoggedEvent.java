/*
 * State event carrying a Boolean login flag; its constructor overrides StateEvent's default to
 * make it retained.
 */
package com.galterix.rewandroid.event.state_event;

public class UserLoggedEvent extends StateEvent<Boolean> {

    public UserLoggedEvent(Boolean data) {
        super(data);
        this.setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "UserLoggedEvent";
    }
}
