package com.galterix.formlibrary.events.form

import com.galterix.formlibrary.events.common.TargetedEvent
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField

/**
 * The event associated with a field's value or ui being changed.
 */
data class FormFieldChangedEvent(
    val fieldData: CriterionFormField<*>,
    val updateUI: Boolean,
    override val uniqueId: String
) : TargetedEvent(uniqueId)
