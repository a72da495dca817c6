/*
 * Draws a date or time form row: a title and the stored value, formatted for the field's mode by
 * DatePickerUtil. The colours are set once from the scheme. Each bind sets the text and the
 * enabled state of the title, the value and the whole row from the field's disabled flag.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.view.View

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.field.dynamic.DatePickerField
import com.galterix.formlibrary.ui.common.views.common.RewTextView
import com.galterix.formlibrary.utils.form.DatePickerUtil

import kotlinx.android.extensions.LayoutContainer

class DatePickerVH(
    override val containerView: View,
    override val formColorScheme: FormColorScheme
) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {
    init {
        containerView.setBackgroundColor(formColorScheme.fieldBackground)
        containerView
            .findViewById<RewTextView>(R.id.displayTime)
            .setTextColor(formColorScheme.labelColorList)
        containerView
            .findViewById<RewTextView>(R.id.title)
            .setTextColor(formColorScheme.titleColorList)
    }

    companion object {
        private const val AM = "AM"
        private const val PM = "PM"
        private const val DIVIDER = ":"
    }

    override fun bind(datePickerField: Any) {
        // Any other model type leaves the row unchanged.
        if (datePickerField !is DatePickerField) return
        val dateTime = datePickerField.criterion.value
        // The same stored value can read differently depending on mode, because the formatting is
        // left entirely to DatePickerUtil.
        val stringTime = DatePickerUtil.formatDatePickerTime(datePickerField.mode, dateTime)
        containerView.findViewById<RewTextView>(R.id.displayTime).text = stringTime
        containerView.findViewById<RewTextView>(R.id.title).text = datePickerField.title
        val enabled = !datePickerField.disabled
        containerView.findViewById<RewTextView>(R.id.title).isEnabled = enabled
        containerView.findViewById<RewTextView>(R.id.displayTime).isEnabled = enabled
        // The whole row is disabled together with both labels, so each of the three views reflects
        // the same disabled state.
        containerView.isEnabled = enabled
    }
}
