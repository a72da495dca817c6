/*
 * Non-retained event that carries a single Boolean flag and reports the tag "REWContextEvent".
 */
package com.galterix.rewandroid.event.service_events;

import com.galterix.rewandroid.event.REWEvent;

public class REWContextEvent extends REWEvent<Boolean> {

    public REWContextEvent(Boolean data) {
        super(data);
        this.setIsRetained(false);
    }

    @Override
    public String getEventTag() {
        return "REWContextEvent";
    }
}
