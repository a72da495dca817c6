package com.galterix.formlibrary.events.form

import com.galterix.formlibrary.events.common.ktTargetedEvent
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteResult

/**
 * Carries the result of a form autocomplete.
 */
data class FormAutoCompleteResultEvent(
    val autoCompleteResult: AutoCompleteResult,
    val uniqueId: String
) : ktTargetedEvent(uniqueId)
