/*
 * Non-retained Boolean event that extends REWEvent directly, not StateEvent, so it sets retention
 * itself.
 */
package com.galterix.rewandroid.event.state_event;

import com.galterix.rewandroid.event.REWEvent;

public class EulaAcceptedEvent extends REWEvent<Boolean> {

    public EulaAcceptedEvent(Boolean data) {
        super(data);
        this.setIsRetained(false);
    }

    @Override
    public String getEventTag() {
        return "EulaAcceptedEvent";
    }
}
