/*
 * Parcelable lifecycle flags and current error for one fragment, tagged by name; uiReady turns
 * true only once state is restored, views are bound and the fragment is resumed.
 */
package com.galterix.rewandroid.state

import android.os.Parcelable
import com.galterix.rewandroid.error.rew_error.REWError
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

@Parcelize
data class CoreState(
    val tag: String = "HubFragment",
    val stateRestored: Boolean = false,
    val fragmentResumed: Boolean = false,
    val viewsBound: Boolean = false,
    val rewError: @RawValue REWError? = null
): Parcelable {
    val uiReady: Boolean
        get() = stateRestored && viewsBound && fragmentResumed
}
