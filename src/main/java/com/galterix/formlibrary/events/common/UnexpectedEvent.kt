package com.galterix.formlibrary.events.common

/**
 * The event associated with a request for the target returning something unexpected.
 */
data class UnexpectedEvent(
    val requestDataClass: Class<*>?,
    override val uniqueId: String
) : TargetedEvent(uniqueId)
