/*
 * Declares what a favorites screen must support beyond HubView: loading, results and empty states,
 * setting or re-ranking a RankedFavoritesList, a recommended count, delete feedback and opening a
 * listing.
 */
package com.galterix.rewandroid.ui.favorites

import com.galterix.rewandroid.rew.favorite.RankedFavoritesList
import com.galterix.rewandroid.rew.listing.ListingResult
import com.galterix.rewandroid.ui.HubView

interface FavoritesView : HubView {

  fun setFavoriteResults(favoriteResultsAdapter: RankedFavoritesList)
  fun navigateToListing(selectedListing: ListingResult)
  fun setRecommendedCount(recommendedListings: Int)
  fun showLoading()
  fun hideLoading()
  fun showDeleteToast()
  fun showResults()
  fun showNoFavorites()
  fun updateItemRanking(rewFavorites: RankedFavoritesList)
}
