package com.galterix.formlibrary.events.bus

import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField

/**
 * Posted sticky once a form is submitted, so the fragments behind it update themselves.
 */
data class UpdateFragmentEvent(
    val fields: ArrayList<CriterionFormField<*>>,
    val forceRefresh: Boolean
)
