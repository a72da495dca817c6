package com.galterix.rewandroid.presenter.actions

import com.galterix.rewandroid.rew.listing.ListingResult

/**
 * Navigates to a listing.
 * @param listing The listing to navigate to
 */
data class NavigateToListing(val listing: ListingResult): PresenterAction()
