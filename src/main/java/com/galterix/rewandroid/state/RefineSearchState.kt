package com.galterix.rewandroid.state

import com.galterix.formlibrary.state.form.extra_state.ExtraState
import kotlinx.android.parcel.Parcelize

/**
 * The refine form's extra state: whether the result count is being fetched, and the last count.
 */
@Parcelize
data class RefineSearchState(val searchLoading: Boolean = false, val searchResultCount: Int = 0) : ExtraState()
