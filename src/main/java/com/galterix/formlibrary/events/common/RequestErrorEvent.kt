package com.galterix.formlibrary.events.common

import java.io.IOException

/**
 * The event associated with a request for the target failing.
 */
data class RequestErrorEvent(
    val ioException: IOException,
    val requestDataClass: Class<*>?,
    override val uniqueId: String
) : TargetedEvent(uniqueId)
