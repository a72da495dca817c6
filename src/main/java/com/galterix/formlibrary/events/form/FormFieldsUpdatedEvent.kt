package com.galterix.formlibrary.events.form

/**
 * The event associated with form fields being updated
 */
data class FormFieldsUpdatedEvent(val updated: Boolean)
