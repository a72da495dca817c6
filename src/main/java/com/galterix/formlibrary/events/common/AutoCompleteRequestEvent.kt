package com.galterix.formlibrary.events.common

/**
 * Carries the text typed into an autocomplete field, to be looked up for the target.
 */
data class AutoCompleteRequestEvent(
    val input: String,
    override val uniqueId: String
) : TargetedEvent(uniqueId)
