package com.galterix.rewandroid.presenter.actions

/**
 * This action occurs when a user moves a favorite from one location to another. [rankingUIDMap] is
 * the exact same output as RankedFavoritesList.rankingUIDMap after the move.
 *
 * @param [rankingUIDMap] a list of favorite UIDs in their new ranked order.
 */
data class SaveListingRankings(val rankingUIDMap: ArrayList<String>): PresenterAction()
