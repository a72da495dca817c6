/*
 * Click event for a listing row, carrying position, result and long-click flag.
 */
package com.galterix.rewandroid.event

import com.galterix.rewandroid.rew.listing.ListingResult

data class ListItemClick(private val position: Int, val listingResult: ListingResult, override val longClick: Boolean) : RecyclerViewItemClick(longClick) {

}
