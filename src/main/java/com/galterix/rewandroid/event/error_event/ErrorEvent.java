/*
 * Wraps an REWError as the payload and marks the event as retained, the opposite of
 * DismissErrorEvent, which carries nothing and is not retained.
 */
package com.galterix.rewandroid.event.error_event;

import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.REWEvent;

/**
 * This is used to display errors.
 */
public class ErrorEvent extends REWEvent<REWError>{

    public ErrorEvent(REWError data) {
        super(data);
        this.setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "ErrorEvent";
    }
}
