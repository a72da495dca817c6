/*
 * Carries a listing id as a retained event, replayed to subscribers whose mask sets bit 0x400.
 */
package com.galterix.rewandroid.event;

public class ListingNoteEvent extends REWEvent<String> {

    public ListingNoteEvent(String listingId) {
        super(listingId);

        setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "ListingNoteEvent";
    }
}
