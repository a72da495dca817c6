package com.galterix.formlibrary.events.form

import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField

/**
 * The event associated with a sub form's field being changed.
 */
data class SubFormChangedEvent(val formField: CriterionFormField<*>)
