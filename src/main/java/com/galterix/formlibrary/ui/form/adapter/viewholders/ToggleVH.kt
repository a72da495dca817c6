/*
 * Binds a ToggleField to a title, an optional hint and a switch. bind stores the field, fills the
 * views and attaches this holder as the switch listener only after the bound value is in place.
 * Each user flip then reports a copy of the field carrying the new boolean to fieldChangeListener.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.CompoundButton

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.criterion.FormBoolean
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.ToggleField
import com.galterix.formlibrary.ui.common.views.common.RewTextView

import kotlinx.android.extensions.LayoutContainer

/**
 * View holder for a ToggleField: a title, an optional hint and a switch holding the criterion's
 * boolean. Flipping the switch reports a copy with the new value to fieldChangeListener.
 */
class ToggleVH(override val containerView: View, override val formColorScheme: FormColorScheme) :
    BaseFieldVH(containerView, formColorScheme), LayoutContainer, CompoundButton.OnCheckedChangeListener {

    /**
     * Set in bind before the listener is attached, so onCheckedChanged never sees it
     * uninitialised; each flip replaces it with a new copy.
     */
    lateinit var toggleField: ToggleField

    init {
        containerView.setBackgroundColor(formColorScheme.fieldBackground)
        containerView.findViewById<RewTextView>(R.id.titleTextView).setTextColor(formColorScheme.titleColorList)
        containerView.findViewById<RewTextView>(R.id.subTitleTextView).setTextColor(formColorScheme.subtitleColorList)
    }

    /**
     * Items of any other type are ignored and leave the views as they were.
     */
    override fun bind(item: Any) {
        if (item is ToggleField) {
            this.toggleField = item
            containerView.findViewById<RewTextView>(R.id.titleTextView).text = item.title

            if (item.hint.isNotEmpty()) {
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).text = item.hint
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).visibility = View.VISIBLE
            } else {
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).visibility = View.GONE
            }

            // The listener is detached while the bound value is set, so a rebind reports no
            // change.
            containerView.findViewById<SwitchCompat>(R.id.toggleSwitch).setOnCheckedChangeListener(null)
            containerView.findViewById<SwitchCompat>(R.id.toggleSwitch).isChecked = item.criterion.value
            // A disabled switch cannot be flipped by the user, so such a field reports no changes.
            containerView.findViewById<SwitchCompat>(R.id.toggleSwitch).isEnabled = !item.disabled
            containerView.findViewById<SwitchCompat>(R.id.toggleSwitch).setOnCheckedChangeListener(this)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // For example, turning on a switch bound to false reports a copy holding
        // FormBoolean(true); the next flip copies from that copy.
        toggleField = toggleField.copy(_criterion = FormBoolean(isChecked))
        fieldChangeListener?.onFieldChange(toggleField as CriterionFormField<*>)
    }
}
