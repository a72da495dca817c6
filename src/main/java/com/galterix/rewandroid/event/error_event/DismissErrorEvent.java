/*
 * Payload-free event tagged "DismissErrorEvent"; unlike ErrorEvent, it is built with retention
 * switched off.
 */
package com.galterix.rewandroid.event.error_event;

import com.galterix.rewandroid.event.REWEvent;

/**
 * Used to clear the current error.
 */
public class DismissErrorEvent extends REWEvent{

    public DismissErrorEvent() {
        this.setIsRetained(false);
    }

    @Override
    public String getEventTag() {
        return "DismissErrorEvent";
    }
}
