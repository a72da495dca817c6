/*
 * Callback interface notified with the dynamic criterion field whose value has just changed.
 */
package com.galterix.formlibrary.ui.form.adapter;

import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField;

public interface FieldChangeListener {
    void onFieldChange(CriterionFormField field);
}
