/*
 * Binds an option-picker row: a title, the selected option text and a required marker. bind
 * computes one flag, nullCondition, which tells whether a usable selection exists. The flag picks
 * the placeholder text and also the marker color. Unlike the detail and map rows, this row sets
 * the marker's visibility on every bind and never changes the marker's text.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField
import com.galterix.formlibrary.ui.common.views.common.RewTextView

import kotlinx.android.extensions.LayoutContainer

import org.apache.commons.lang3.StringUtils

class OptionPickerVH(override val containerView: View, override val formColorScheme: FormColorScheme) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {

  init {
    containerView.setBackgroundColor(formColorScheme.fieldBackground)
    containerView.findViewById<RewTextView>(R.id.selectedText).setTextColor(formColorScheme.labelColorList)
    containerView.findViewById<RewTextView>(R.id.titleText).setTextColor(formColorScheme.titleColorList)
    containerView.findViewById<RewTextView>(R.id.requiredText).setTextColor(formColorScheme.subtitleColorList)
  }

  override fun bind(optionPickerField: Any) {
    if (optionPickerField is OptionPickerField) {

      containerView.findViewById<RewTextView>(R.id.titleText).text = optionPickerField.title
      val derivedDisplayValue = optionPickerField.criterion.derivedDisplayValue()
      // True when the value is blank or equals DEFAULT_RESULT_ANY. For example, "   " and
      // DEFAULT_RESULT_ANY both count as no selection.
      val nullCondition = derivedDisplayValue == null || derivedDisplayValue.isBlank() || StringUtils.equals(derivedDisplayValue, BaseFormCriterion.DEFAULT_RESULT_ANY)
      // With no selection the row shows nullTitle, or SELECT_OPTION_TEXT when nullTitle is empty.
      containerView.findViewById<RewTextView>(R.id.selectedText).text = if (nullCondition) {
        if (optionPickerField.nullTitle.isNotEmpty()) {
          optionPickerField.nullTitle
        } else BaseFormCriterion.SELECT_OPTION_TEXT
      } else derivedDisplayValue

      // Enabled state is set on the container, the selected text and the title only. The required
      // marker keeps its previous enabled state.
      containerView.findViewById<ConstraintLayout>(R.id.pickerContainer).isEnabled = !optionPickerField.disabled
      containerView.findViewById<RewTextView>(R.id.selectedText).isEnabled = !optionPickerField.disabled
      containerView.findViewById<RewTextView>(R.id.titleText).isEnabled = !optionPickerField.disabled

      containerView.findViewById<RewTextView>(R.id.requiredText).visibility = if (optionPickerField.required) View.VISIBLE else View.GONE
      // When the field is not required, the marker is hidden and keeps whatever color it had
      // before.
      if (optionPickerField.required) {
        if (nullCondition) {
          containerView.findViewById<RewTextView>(R.id.requiredText).setTextColor(Color.parseColor("#F4514C"))
        } else {
          containerView.findViewById<RewTextView>(R.id.requiredText).setTextColor(Color.parseColor("#BDBDBD"))
        }
      }

    }
  }
}
