/*
 * Retained event holding the search count as an Integer and tagged "SearchCountEvent"; it has the
 * same shape as MessageCountEvent.
 */
package com.galterix.rewandroid.event.service_events;

import com.galterix.rewandroid.event.REWEvent;

/**
 * Carries the current search count.
 */
public class SearchCountEvent extends REWEvent<Integer>{

    public SearchCountEvent(Integer data) {
        super(data);
        this.setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "SearchCountEvent";
    }
}
