/*
 * Binds a map-selection row laid out like the detail row: title, display value, required hint and
 * a tinted chevron. Unlike the detail row, bind never changes the enabled state, and an empty hint
 * falls back to CriterionFormField.REQUIRED_KEY_WORD. The hint's text and visibility are set only
 * while it is hidden, but its color is chosen again on every bind of a required field.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.graphics.Color
import android.support.v7.widget.AppCompatImageView
import android.view.View

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.MapField
import com.galterix.formlibrary.ui.common.views.common.RewTextView

import kotlinx.android.extensions.LayoutContainer

import org.apache.commons.lang3.StringUtils

class MapVH(override val containerView: View, override val formColorScheme: FormColorScheme) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {

  init {
    containerView.setBackgroundColor(formColorScheme.fieldBackground);
    containerView.findViewById<RewTextView>(R.id.detailSelected).setTextColor(formColorScheme.labelColorList)
    containerView.findViewById<RewTextView>(R.id.detailTitle).setTextColor(formColorScheme.titleColorList)
    containerView.findViewById<RewTextView>(R.id.requiredText).setTextColor(formColorScheme.subtitleColorList);
    containerView.findViewById<AppCompatImageView>(R.id.formChevron).setColorFilter(formColorScheme.iconColor)

  }

  /**
   * Input that is not a MapField leaves the row unchanged.
   */
  override fun bind(mapField: Any) {
    if (mapField is MapField) {
      val value = mapField.criterion.derivedDisplayValue()
      containerView.findViewById<RewTextView>(R.id.detailSelected).text = value
      containerView.findViewById<RewTextView>(R.id.detailTitle).text = mapField.title
      if (mapField.required) {
        if (containerView.findViewById<RewTextView>(R.id.requiredText).visibility == View.GONE) {
          // For example, an empty hint shows REQUIRED_KEY_WORD, while a non-empty hint is shown as
          // given.
          containerView.findViewById<RewTextView>(R.id.requiredText).text = if (mapField.hint.isEmpty()) CriterionFormField.REQUIRED_KEY_WORD else mapField.hint
          containerView.findViewById<RewTextView>(R.id.requiredText).visibility = View.VISIBLE
        }
        // An empty value or DEFAULT_RESULT_NONE marks the required field as unfilled and selects
        // the first fixed color. Any other value selects the second.
        if (value.isEmpty() || StringUtils.equals(value, BaseFormCriterion.DEFAULT_RESULT_NONE)) {
          containerView.findViewById<RewTextView>(R.id.requiredText).setTextColor(Color.parseColor("#F4514C"))
        } else containerView.findViewById<RewTextView>(R.id.requiredText).setTextColor(Color.parseColor("#BDBDBD"))
      } else {
        containerView.findViewById<RewTextView>(R.id.requiredText).visibility = View.GONE
      }
    }
  }

}
