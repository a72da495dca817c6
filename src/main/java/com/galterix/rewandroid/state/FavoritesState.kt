/*
 * Parcelable screen state for the favorites list, wrapping a CoreState tagged FavoritesFragment
 * together with results, loading flag, recommended count, notification, pending delete, and
 * account and lead identifiers. Changes are made by copying, and copyCore swaps in new lifecycle
 * flags and error while keeping every other field.
 */
package com.galterix.rewandroid.state

import android.os.Parcelable
import com.galterix.rewandroid.error.rew_error.REWError
import com.galterix.rewandroid.rew.favorite.RankedFavoritesList
import com.galterix.rewandroid.rew.notification.Notification
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FavoritesState(
    override val coreState: CoreState = CoreState("FavoritesFragment"),
    private val isLoggedIn: Boolean = false,
    val results: RankedFavoritesList? = null,
    val loading: Boolean = false,
    val recommendedCount: Int = 0,
    val notification: Notification? = null,
    val deleteState: ListingDeleteState? = null,
    val accountId: String = "",
    val leadId: String = ""
): FragmentState<FavoritesState>(coreState), Parcelable {
    /**
     * Favorites can be fetched only after state is restored, while logged in, with both account
     * and lead IDs non-empty, so the defaults give false.
     */
    val canGetFavorites: Boolean
        get() = coreState.stateRestored && isLoggedIn && accountId.isNotEmpty() && leadId.isNotEmpty()

    override fun copyCore(
        viewsBound: Boolean,
        stateRestored: Boolean,
        fragmentResumed: Boolean,
        rewError: REWError?
    ): FavoritesState {
        return copy(
            coreState = coreState.copy(
                stateRestored = stateRestored,
                fragmentResumed = fragmentResumed,
                viewsBound = viewsBound,
                rewError = rewError
            )
        )
    }
}
