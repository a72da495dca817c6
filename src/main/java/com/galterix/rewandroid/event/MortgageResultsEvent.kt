package com.galterix.rewandroid.event

import com.galterix.rewandroid.model.MortgageResults

class MortgageResultsEvent(data: MortgageResults) : REWEvent<MortgageResults>(data) {

    override val eventTag: String?
        get() = EVENT_TAG

    init {
        // Every instance starts with isRetained off; no constructor argument can change that.
        isRetained = false
    }

    companion object {
        private val EVENT_TAG = "MortgageResultsEvent"
    }

}
