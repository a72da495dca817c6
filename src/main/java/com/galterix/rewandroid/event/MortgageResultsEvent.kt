/*
 * REWEvent wrapping MortgageResults. It reports its own name as the tag, and every instance is
 * marked not retained when built.
 */
package com.galterix.rewandroid.event

import com.galterix.rewandroid.model.MortgageResults

class MortgageResultsEvent(data: MortgageResults) : REWEvent<MortgageResults>(data) {

    override fun getEventTag(): String = EVENT_TAG

    init {
        isRetained = false
    }

    companion object {
        private val EVENT_TAG = "MortgageResultsEvent"
    }

}
