package com.galterix.rewandroid.event

/**
 * Event for relaying information from the UI to the presenters.
 */
abstract class UIEvent
