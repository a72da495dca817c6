/*
 * Marker event for a fragment pause; its flag defaults to true.
 */
package com.galterix.rewandroid.event

data class FragmentPaused(private val paused: Boolean = true) : UIEvent() {
}
