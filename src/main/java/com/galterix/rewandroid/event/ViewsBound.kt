/*
 * A UI event holding a single bound flag.
 */
package com.galterix.rewandroid.event

data class ViewsBound(val bound : Boolean = true): UIEvent()
