package com.galterix.rewandroid.event.service_events;

import com.galterix.rewandroid.event.REWEvent;

/**
 * Notify the application that the favorite count changed.
 */
public class FavoriteCountEvent extends REWEvent<Integer> {

    public FavoriteCountEvent(Integer data) {
        super(data);
        // Retained; the count is a boxed Integer passed on unchecked, so may be null.
        this.setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "FavoriteCountEvent";
    }
}
