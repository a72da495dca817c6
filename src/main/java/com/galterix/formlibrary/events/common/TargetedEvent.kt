package com.galterix.formlibrary.events.common

/**
 * A simple base class for events that carry a unique ID of the target they are meant for.
 */
abstract class TargetedEvent(open val uniqueId: String)
