/*
 * Base click event whose long-click flag subclasses may override.
 */
package com.galterix.rewandroid.event

abstract class RecyclerViewItemClick(open val longClick : Boolean) : UIEvent() {
}
