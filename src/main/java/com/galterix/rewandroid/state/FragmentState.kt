/*
 * Base for fragment states holding a CoreState; copyCore defaults each argument to the current
 * core value, so callers pass only what changes.
 */
package com.galterix.rewandroid.state

import android.os.Parcelable
import com.galterix.rewandroid.error.rew_error.REWError

abstract class FragmentState<S>(open val coreState: CoreState): Parcelable {
    abstract fun copyCore(
        viewsBound: Boolean = coreState.viewsBound,
        stateRestored: Boolean = coreState.stateRestored,
        fragmentResumed: Boolean = coreState.fragmentResumed,
        rewError: REWError? = coreState.rewError
    ): S
}
