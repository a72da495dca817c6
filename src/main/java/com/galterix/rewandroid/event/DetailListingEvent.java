/*
 * Carries listing details as a retained event, so subscribers whose mask sets bit 0x80 also get
 * the latest one when they subscribe.
 */
package com.galterix.rewandroid.event;

import com.galterix.rewandroid.rew.listing.details.ListingDetails;

public class DetailListingEvent extends REWEvent<ListingDetails> {

    public DetailListingEvent(ListingDetails listingDetails) {
        super(listingDetails);

        setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "DetailListingEvent";
    }
}
