/*
 * Marker event for a swipe-to-refresh; its flag defaults to true.
 */
package com.galterix.rewandroid.event

data class SwipeRefresh(private val refresh: Boolean = true) : UIEvent() {
}
