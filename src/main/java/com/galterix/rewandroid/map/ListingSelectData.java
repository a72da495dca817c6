/*
 * Carries a select or deselect action together with the listing it applies to; the action-only
 * constructor leaves the listing null, so getSelectedListing returns null for those instances.
 */
package com.galterix.rewandroid.map;

import com.galterix.rewandroid.rew.listing.Listing;

public class ListingSelectData {

    public enum ActionType {
        SELECT, DESELECT;
    }

    private Listing selectedListing;
    private ActionType actionType;

    public ListingSelectData(final ActionType actionType) {
        this.actionType = actionType;
    }
    public ListingSelectData(final ActionType actionType, final Listing listing) {
        this.actionType = actionType;
        this.selectedListing = listing;
    }

    public Listing getSelectedListing() {
        return selectedListing;
    }

    public ActionType getActionType() {
        return actionType;
    }
}
