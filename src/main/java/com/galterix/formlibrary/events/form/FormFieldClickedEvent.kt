package com.galterix.formlibrary.events.form

import android.view.View
import com.galterix.formlibrary.events.common.TargetedEvent
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField

/**
 * The event associated with a form field being clicked.
 */
data class FormFieldClickedEvent(
    val formField: CriterionFormField<*>,
    val view: View,
    override val uniqueId: String
) : TargetedEvent(uniqueId)
