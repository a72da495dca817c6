/*
 * Event carrying a restored state of any non-null type.
 */
package com.galterix.rewandroid.event

data class StateRestored<out S : Any>(val restoredState: S) : UIEvent() {
}
