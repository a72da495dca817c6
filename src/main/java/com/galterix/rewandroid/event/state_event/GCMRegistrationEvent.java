/*
 * State event carrying an Android Bundle; it is made retained by overriding StateEvent's
 * non-retained default.
 */
package com.galterix.rewandroid.event.state_event;

import android.os.Bundle;

public class GCMRegistrationEvent extends StateEvent<Bundle> {

    public GCMRegistrationEvent(Bundle data) {
        super(data);
        // Must come after super(data), whose StateEvent constructor first sets retention to false.
        this.setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "GCMRegistrationEvent";
    }
}
