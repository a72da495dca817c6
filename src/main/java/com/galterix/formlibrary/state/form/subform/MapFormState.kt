/*
 * Immutable, parcelable state of a map sub-form: the invoking MapField, a drawing flag, the map's
 * load stage and the selected shape tab. The error state is exposed only through errorState().
 */
package com.galterix.formlibrary.state.form.subform

import android.os.Parcelable

import com.galterix.formlibrary.model.form.field.dynamic.MapField
import com.galterix.formlibrary.state.common.BaseState
import com.galterix.formlibrary.state.common.ErrorState

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MapFormState(
    val isDrawing: Boolean = false,
    val invokingMapField: MapField = MapField(),
    val loadState: Companion.MapLoadState = Companion.MapLoadState.LOADING,

    // Tracker of the selected tab
    val selectedTab: Companion.MapSelectedTab = Companion.MapSelectedTab.BOUNDS_TAB,
    private val errorState: ErrorState = ErrorState(),
    val UUID: String = java.util.UUID.randomUUID().toString()
) : BaseState(), Parcelable {
    override fun errorState(): ErrorState { return errorState }

    companion object {
        /**
         * Stages of the map's lifecycle; a new state starts at LOADING unless given another.
         */
        enum class MapLoadState {
            LOADING, READY, LOADED, DISMISS, PAUSED
        }

        /**
         * Which shape tab is active; defaults to BOUNDS_TAB.
         */
        enum class MapSelectedTab {
            BOUNDS_TAB, RADIUS_TAB, POLYGON_TAB
        }
    }
}
