/*
 * Immutable note body; its two integer timestamps stay private but still count in equality and
 * copies.
 */
package com.galterix.rewandroid.rew.listing.details.note

data class ListingNote(
    val body: String,
    private val timestampCreated: Int,
    private val timestampUpdated: Int
)
