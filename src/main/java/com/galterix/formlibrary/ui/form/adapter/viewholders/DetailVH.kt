/*
 * Binds a detail-style form row: a title, the criterion's display value, a required-hint line and
 * a tinted chevron, all found inside containerView. The constructor applies the color scheme once.
 * bind then writes the texts, decides whether the hint shows and which of two fixed colors it
 * takes, and sets the enabled state of every child view. Reused holders get all of these rewritten
 * on each bind except the hint text, which is written only while the hint is hidden.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.view.View

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.ui.common.views.common.RewTextView

import kotlinx.android.extensions.LayoutContainer

import org.apache.commons.lang3.StringUtils

class DetailVH(override val containerView: View, override val formColorScheme: FormColorScheme) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {

  init {
    containerView.setBackgroundColor(formColorScheme.fieldBackground)
    containerView.findViewById<RewTextView>(R.id.detailSelected).setTextColor(formColorScheme.labelColorList)
    containerView.findViewById<RewTextView>(R.id.detailTitle).setTextColor(formColorScheme.titleColorList)
    containerView.findViewById<RewTextView>(R.id.requiredText).setTextColor(formColorScheme.subtitleColorList)
    containerView.findViewById<AppCompatImageView>(R.id.formChevron).setColorFilter(formColorScheme.iconColor)

  }

  /**
   * Input that is not a DetailField is ignored and leaves the views as they were.
   */
  override fun bind(detailField: Any) {
    if (detailField is DetailField) {
      val value = detailField.criterion.derivedDisplayValue()
      containerView.findViewById<RewTextView>(R.id.detailSelected).text = value
      containerView.findViewById<RewTextView>(R.id.detailTitle).text = detailField.title
      if (detailField.required) {
        // Because the hint is written only when it is GONE, a holder whose hint is already visible
        // keeps the text from an earlier bind.
        if (containerView.findViewById<RewTextView>(R.id.requiredText).visibility == View.GONE) {
          containerView.findViewById<RewTextView>(R.id.requiredText).text = detailField.hint
          containerView.findViewById<RewTextView>(R.id.requiredText).visibility = View.VISIBLE
        }
        // A required field counts as unfilled when its display value is empty or equals
        // DEFAULT_RESULT_NONE, which selects the first fixed color. Any other value selects the
        // second, and this replaces the scheme color set in init.
        if (value.isEmpty() || StringUtils.equals(value, BaseFormCriterion.DEFAULT_RESULT_NONE)) {
          containerView.findViewById<RewTextView>(R.id.requiredText).setTextColor(Color.parseColor("#F4514C"))
        } else containerView.findViewById<RewTextView>(R.id.requiredText).setTextColor(Color.parseColor("#BDBDBD"))
      } else {
        containerView.findViewById<RewTextView>(R.id.requiredText).visibility = View.GONE
      }


      // The same flag goes to the container and to each child, so every child view follows the
      // disabled state.
      val enabled = !detailField.disabled
      containerView.findViewById<ConstraintLayout>(R.id.detailContainer).isEnabled = enabled
      containerView.findViewById<RewTextView>(R.id.detailTitle).isEnabled = enabled
      containerView.findViewById<RewTextView>(R.id.detailSelected).isEnabled = enabled
      containerView.findViewById<RewTextView>(R.id.requiredText).isEnabled = enabled
      containerView.findViewById<AppCompatImageView>(R.id.formChevron).isEnabled = enabled


    }
  }

}
