/*
 * Parcelable record of a pending favorite deletion: its list position, whether to show a toast,
 * and the results list to restore.
 */
package com.galterix.rewandroid.state

import android.os.Parcelable
import com.galterix.rewandroid.rew.favorite.RankedFavoritesList
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ListingDeleteState(
    val deletePosition: Int,
    val showDeleteToast: Boolean,
    val restoreResults: RankedFavoritesList
): Parcelable
