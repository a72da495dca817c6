/*
 * Shows an account's favorite and recommended listings by turning UI events and app-wide events
 * into new FavoritesState copies, which render compares with the previous state to decide which
 * view calls to make. Loading zips a network fetch of favorites with the rankings stored in Room
 * and merges them into one ranked UID order. Drag, swipe and undo events edit that order in state,
 * and swipe and undo also call the unfavorite and favorite endpoints. db is lateinit and is built
 * in onFragmentAttached, so that must run before getFavorites or SaveListingRankings touch it.
 * Network subscriptions go into compositeDisposable, and HTTP or IO failures are passed to
 * emitREWError with a lambda that repeats the call.
 */
package com.galterix.rewandroid.presenter

import android.arch.persistence.room.Room
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.galterix.rewandroid.db.AppDatabase
import com.galterix.rewandroid.error.rew_error.REWError
import com.galterix.rewandroid.event.FragmentArgsBound
import com.galterix.rewandroid.event.ListItemClick
import com.galterix.rewandroid.event.ListItemIdle
import com.galterix.rewandroid.event.ListItemMove
import com.galterix.rewandroid.event.ListItemMoveComplete
import com.galterix.rewandroid.event.ListItemSwiped
import com.galterix.rewandroid.event.REWEvent
import com.galterix.rewandroid.event.ReconnectEvent
import com.galterix.rewandroid.event.SnackBarShown
import com.galterix.rewandroid.event.StateRestored
import com.galterix.rewandroid.event.SwipeRefresh
import com.galterix.rewandroid.event.UIEvent
import com.galterix.rewandroid.event.UndoItemDelete
import com.galterix.rewandroid.event.service_events.FavoriteCountEvent
import com.galterix.rewandroid.event.service_events.REWContextEvent
import com.galterix.rewandroid.event.state_event.UnfavoriteEvent
import com.galterix.rewandroid.event.state_event.UserLoggedEvent
import com.galterix.rewandroid.model.db.FavoriteRanking
import com.galterix.rewandroid.network.APIRequest
import com.galterix.rewandroid.network.account.AccountFavoritesService
import com.galterix.rewandroid.network.account.accountlisting.AccountListingFavoriteBody
import com.galterix.rewandroid.network.account.accountlisting.AccountListingService
import com.galterix.rewandroid.network.account.accountlisting.AccountListingUnfavoriteBody
import com.galterix.rewandroid.presenter.actions.NavigateToListing
import com.galterix.rewandroid.presenter.actions.PresenterAction
import com.galterix.rewandroid.presenter.actions.SaveListingRankings
import com.galterix.rewandroid.rew.favorite.FavoriteResults
import com.galterix.rewandroid.rew.favorite.RankedFavoritesList
import com.galterix.rewandroid.rew.listing.ListingResult
import com.galterix.rewandroid.rew.rewcontext.REWContext
import com.galterix.rewandroid.state.FavoritesState
import com.galterix.rewandroid.state.ListingDeleteState
import com.galterix.rewandroid.ui.favorites.FavoritesView

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.ArrayList

import timber.log.Timber

class FavoritesPresenter(view: FavoritesView, curState: FavoritesState) : HubPresenter<FavoritesView, FavoritesState>(view, curState) {

    //region VARIABLES
    lateinit var db: AppDatabase

    /**
     * Both services are created once per presenter from the shared retrofit instance held by
     * APIRequest.
     */
    private val favoritesService = APIRequest.getInstance().retrofit.create(AccountFavoritesService::class.java)
    private val accountService = APIRequest.getInstance().retrofit.create(AccountListingService::class.java)

    override fun getEventFilter(): Int = 2

    //endregion

    //region CALLBACKS

    override fun render(view: FavoritesView, curState: FavoritesState, prevState: FavoritesState) {
        super.render(view, curState, prevState)
        // Nothing is drawn until the UI is ready; uiChange is true on the first ready render, so
        // every section below redraws then even if its data did not change.
        if (!curState.coreState.uiReady) return

        val uiChange = curState.coreState.uiReady != prevState.coreState.uiReady
        // A newly appeared non-null error hides the loading indicator, even though loading may
        // still be true in state.
        if (curState.coreState.rewError != prevState.coreState.rewError && curState.coreState.rewError != null) {
            view.hideLoading()
        }
        if (curState.loading != prevState.loading || uiChange) {
            if (curState.loading) {
                view.showLoading()
            } else {
                view.hideLoading()
            }
        }
        // This fires on every render while the flag stays true; only SnackBarShown turns it off.
        if (curState.deleteState?.showDeleteToast == true) {
            view.showDeleteToast()
        }

        if (curState.results != prevState.results || uiChange) {
            curState.results?.let { results ->
                if (results.favorites.size > 0 || results.recommended.size > 0) {

                    // With earlier results and a pending lastRankChange, only the ranking is
                    // updated, as for a drag; otherwise the whole list is replaced.
                    prevState.results?.let { prevResults ->

                        curState.results?.lastRankChange?.let { lastChange ->
                            view.updateItemRanking(curState.results!!)
                        } ?: run {
                            view.setFavoriteResults(curState.results!!)
                            view.showResults()
                        }
                    } ?: run {
                        view.setFavoriteResults(curState.results!!)
                        view.showResults()
                    }

                } else {
                    // Results whose favorite and recommended lists are both empty are shown the
                    // same way as null results.
                    view.showNoFavorites()
                }
            } ?: run {
                view.showNoFavorites()
            }
        }

        if (curState.recommendedCount != prevState.recommendedCount || uiChange) {
            view.setRecommendedCount(curState.recommendedCount)
        }

    }

    override fun doAction(action: PresenterAction) {
        super.doAction(action)

        if (action is NavigateToListing) {
            view.navigateToListing(action.listing)
        }

        if (action is SaveListingRankings) {
            val accountId = curState.accountId
            val leadId = curState.leadId
            // The account, lead and order are read on the calling thread before the background
            // write, so later state changes don't alter what gets saved; the action's own payload
            // is not used.
            val rankingUIDMap = curState.results!!.rankingUIDMap
            Completable.fromAction {
                // Old rows are cleared first, then each UID is stored with its list index as its
                // rank, so the table mirrors the current order starting at rank 0.
                db.rankingDao().clearRankings(accountId, leadId)
                rankingUIDMap.forEachIndexed { i, s ->
                    val ranking = FavoriteRanking(accountId, leadId, s, i)
                    db.rankingDao().setRanking(ranking)
                }
            }.subscribeOn(Schedulers.io()).subscribe({}, { error -> Timber.e(error) })
        }
    }

    override fun onUIEvent(event: UIEvent) {
        super.onUIEvent(event)

        when (event) {

            is StateRestored<*> -> {
                checkGetFavorites()
            }

            is ListItemClick -> {
                // The retained DetailListingEvent is cleared before navigating.
                bus.clearRetainedEvent("DetailListingEvent")
                doAction(NavigateToListing(event.listingResult))
            }

            is SwipeRefresh -> {
                getFavorites()
            }

            is ListItemMove -> {
                // The moved list sets a new results value, and render then picks updateItemRanking
                // instead of a full reset.
                updateState(curState.copy(results = curState.results!!.moveItem(event)))
            }
            is ListItemMoveComplete -> {
                // Clearing lastRankChange means the next results change renders as a full list
                // again; curState is assigned directly rather than through updateState.
                curState = curState.copy(results = curState.results!!.copy(lastRankChange = null))
            }
            is ListItemIdle -> {
                doAction(SaveListingRankings(curState.results!!.rankingUIDMap))
            }

            is ListItemSwiped -> {
                // The listing is looked up before removal because event.index refers to the list
                // as it was when swiped.
                val listing = curState.results!!.getListing(event.index)!!
                unfavoriteListing(listing)
                val newResults = removeListingByIndex(event.index)
                // The copy arguments are evaluated while curState still holds the old results, so
                // deleteState keeps the full pre-swipe list and index (e.g. index 2) for undo.
                updateState(curState.copy(results = newResults, deleteState = ListingDeleteState(event.index, true, curState.results!!)))
            }

            is UndoItemDelete -> {
                val deleteState = curState.deleteState!!
                // Undo re-favorites the listing at the saved position and restores the saved list
                // wholesale, replacing any results set since the swipe.
                val listing = deleteState.restoreResults.getListing(deleteState.deletePosition)!!
                favoriteListing(listing)
                updateState(curState.copy(results = deleteState.restoreResults, deleteState = null))

            }

            is SnackBarShown -> {
                curState = curState.copy(deleteState = curState.deleteState!!.copy(showDeleteToast = false))
            }

            is FragmentArgsBound -> {
                // A null or logged-out user counts as not logged in.
                val canGetFavorites = event.user?.isLoggedIn() ?: false
                updateState(curState.copy(isLoggedIn = canGetFavorites, notification = event.notification, accountId = event.agent!!.account.accountId, leadId = event.user!!.id))
                // The notification is checked before loading too; if results are still null, the
                // check does nothing and runs again once getFavorites succeeds.
                checkForNotificationAction()
                checkGetFavorites()
            }
        }

    }

    override fun onREWEvent(event: REWEvent<Any?>) {
        super.onREWEvent(event)
        when (event) {
            is UnfavoriteEvent -> {
                Timber.e("UnfavoriteEvent")
                // The index is -1 when there are no results or the listing is not in them, and
                // then the list is left as it is.
                val unfavIndex = curState.results?.getListingIndex((event as UnfavoriteEvent).data) ?: -1

                if (unfavIndex >= 0) {
                    val newResults = removeListingByIndex(unfavIndex)
                    updateState(curState.copy(results = newResults))
                }
                // The retained event is cleared so it is not delivered again.
                bus.clearRetainedEvent(event.eventTag)
            }

            is REWContextEvent -> {
                val context = REWContext.getInstance()
                val canGetFavorites = context.user?.isLoggedIn() ?: false
                // On a context change, a user who is no longer logged in has cached results
                // dropped, so they cannot be shown to the next user.
                updateState(curState.copy(isLoggedIn = canGetFavorites, results = if (canGetFavorites) curState.results else null))

                hub?.newFavoriteService?.executeRequestImmediately()
            }

            is FavoriteCountEvent -> {
                updateState(curState.copy(recommendedCount = (event as FavoriteCountEvent).data))
            }

            is ReconnectEvent -> {
                // Only reconnects tagged for the favorites handler trigger a reload.
                if ((event as ReconnectEvent).data == REWError.ErrorHandler.FAVORITES) {
                    getFavorites()
                }
            }

            is UserLoggedEvent -> {
                val loggedIn = (event as UserLoggedEvent).data
                updateState(curState.copy(isLoggedIn = loggedIn, results = if (loggedIn) curState.results else null))
            }
        }
    }

    override fun onFragmentAttached(fm: FragmentManager?, f: Fragment?, context: Context?) {
        super.onFragmentAttached(fm, f, context)
        // The database is built once per presenter, on the first fragment attach, and needs a
        // non-null context.
        if (!::db.isInitialized) {
            db = Room.databaseBuilder(context!!, AppDatabase::class.java, "rew_idx_db")
                    .build()
        }
    }

    //endregion

    //region HELPERS
    private fun checkForNotificationAction() {
        if (curState.notification != null && curState.results != null) {
            // The notification id is compared as a string against listing MLS values.
            val result = curState.results?.getListingByMLS(curState.notification?.id.toString())
            if (result != null) {
                doAction(NavigateToListing(result))
            }
        }
    }

    private fun checkGetFavorites() {
        // A load starts only when none is running, no results are held yet, and canGetFavorites
        // allows it.
        if (!curState.loading && curState.results == null && curState.canGetFavorites)
            getFavorites()
    }

    /**
     * Builds the display order by keeping stored rankings that are still favorites and then
     * appending new favorites in server order. Example: favorites A, B, C and stored ranks C=0,
     * X=1, A=2 give [C, X, A], filtered to [C, A], plus new B, making [C, A, B].
     */
    private fun buildRankingUIDMap(rankings: List<FavoriteRanking>, favorites: ArrayList<ListingResult>): ArrayList<String> {
        var rankingUIDMap = ArrayList<String>()
        var p = 0
        favorites.forEach {
            rankingUIDMap.add(p, it.uid)
            p++
        }

        val priorRankingIds = ArrayList<String>()
        rankings.forEach {
            // Insertion by rank needs ranks to run from 0 with no gaps and to arrive so that each
            // rank is at most the current size, otherwise add throws.
            priorRankingIds.add(it.rank, it.listingId)
        }
        val filteredPriorRankingMap = priorRankingIds.filter {
            rankingUIDMap.contains(it)
        } as ArrayList<String>

        val newFavUIDs = favorites.filter {
            !filteredPriorRankingMap.contains(it.uid)
        }.map {
            it.uid
        } as ArrayList<String>

        filteredPriorRankingMap.addAll(newFavUIDs)
        rankingUIDMap = filteredPriorRankingMap
        return rankingUIDMap
    }

    /**
     * Removes the item at the given index from whichever list its type says it is in, matching by
     * uid, and rebuilds nothing else.
     */
    private fun removeListingByIndex(unfavIndex: Int): RankedFavoritesList {
        val removedType = curState.results!!.getType(unfavIndex)
        val removedListing = curState.results!!.getListing(unfavIndex)

        val updatedFavorites = if (removedType == RankedFavoritesList.Type.FAVORITE_ITEM) {
            curState.results!!.favorites.filter {
                it.uid != removedListing?.uid
            }
        } else {
            curState.results!!.favorites
        }

        val updateRecommended = if (removedType == RankedFavoritesList.Type.RECOMMENDED_ITEM) {
            curState.results!!.recommended.filter {
                it.uid != removedListing?.uid
            }
        } else {
            curState.results!!.recommended
        }

        var favUIDMap = ArrayList<String>()
        updatedFavorites.forEachIndexed { i, listingResult ->
            favUIDMap.add(i, listingResult.uid)
        }

        // The stored ranking is filtered rather than rebuilt, so the remaining favorites keep
        // their user order; e.g. [C, A, B] with A removed becomes [C, B].
        favUIDMap = curState.results!!.rankingUIDMap.filter {
            favUIDMap.contains(it)
        } as ArrayList<String>

        return RankedFavoritesList(updateRecommended as ArrayList<ListingResult>, updatedFavorites as ArrayList<ListingResult>, favUIDMap)
    }

    internal fun getFavorites() {
        // loading is set first, so checkGetFavorites will not start a second load while this one
        // runs.
        updateState(curState.copy(loading = true))

        val t = Single.zip(
                favoritesService.favorites,
                db.rankingDao().getRankings(curState.accountId, curState.leadId),
                BiFunction { results: FavoriteResults, rankings: List<FavoriteRanking> ->
                    val rankingUIDMap = buildRankingUIDMap(rankings, results.favorites)
                    // The zip emits only after both the server favorites and the stored rankings
                    // arrive, and fails if either source fails.
                    RankedFavoritesList(results.recommended, results.favorites, rankingUIDMap)
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { results ->
                            updateState(curState.copy(results = results, loading = false))
                            checkForNotificationAction()
                            // Saving right after the load writes the newly appended favorites into
                            // the ranking table.
                            doAction(SaveListingRankings(curState.results!!.rankingUIDMap))
                        },
                        { error ->
                            updateState(curState.copy(loading = false))
                            if (error is retrofit2.HttpException || error is IOException) {
                                // The retry lambda runs the whole load again, including the
                                // ranking lookup.
                                emitREWError(error) {
                                    getFavorites()
                                }
                            } else {
                                Timber.e(error)
                            }
                        })
        compositeDisposable.add(t)
    }

    internal fun unfavoriteListing(result: ListingResult) {
        // The unfavorite call changes no state on success; the list was already updated by the
        // caller.
        val t = accountService.unFavoriteListingRxJava(result.listingMLS, result.listingType, AccountListingUnfavoriteBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, { error ->
                    if (error is retrofit2.HttpException || error is IOException) {
                        // Only HTTP and IO errors are reported with a retry; other errors are
                        // dropped silently.
                        emitREWError(error) {
                            unfavoriteListing(result)
                        }
                    }
                })

        compositeDisposable.add(t)
    }

    private fun favoriteListing(result: ListingResult) {
        // Used by undo to re-add a swiped listing, with the same error handling and retry as
        // unfavoriteListing.
        val t = accountService.favoriteListingRxJava(result.listingMLS, result.listingType, AccountListingFavoriteBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, { error ->
                    if (error is retrofit2.HttpException || error is IOException) {
                        emitREWError(error) {
                            favoriteListing(result)
                        }
                    }
                })
        compositeDisposable.add(t)
    }
    //endregion
}
