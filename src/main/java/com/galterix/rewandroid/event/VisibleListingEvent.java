/*
 * Carries the visible listings as a non-retained event, sent only live to subscribers whose mask
 * sets bit 0x10.
 */
package com.galterix.rewandroid.event;

import com.galterix.rewandroid.model.search.search_results.VisibleListings;

public class VisibleListingEvent extends REWEvent<VisibleListings> {

    public VisibleListingEvent(VisibleListings visibleListingIds) {
        super(visibleListingIds);
        setIsRetained(false);
    }

    @Override
    public String getEventTag() {
        return "VisibleListingEvent";
    }
}
