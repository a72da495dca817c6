package com.galterix.formlibrary.events.form

import com.galterix.formlibrary.events.common.TargetedEvent
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteResult

/**
 * Carries the result of a form autocomplete.
 */
data class FormAutoCompleteResultEvent(
    val autoCompleteResult: AutoCompleteResult,
    override val uniqueId: String
) : TargetedEvent(uniqueId)
