/*
 * Carries listing selection data as a retained event. EventBus keeps only the newest one under its
 * tag and replays it to subscribers with mask bit 0x40.
 */
package com.galterix.rewandroid.event;

import com.galterix.rewandroid.map.ListingSelectData;

@SuppressWarnings("WeakerAccess")
public class ListingSelectEvent extends REWEvent<ListingSelectData> {

    public ListingSelectEvent(ListingSelectData listingSelectData) {
        super(listingSelectData);

        setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "ListingSelectEvent";
    }
}
