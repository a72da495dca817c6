/*
 * Shows a section header whose text is the criterion's display value, colored from the header
 * entries of the scheme.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.view.View

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.field.dynamic.HeaderField
import com.galterix.formlibrary.ui.common.views.common.RewTextView

import kotlinx.android.extensions.LayoutContainer

class HeaderVH(override val containerView: View, override val formColorScheme: FormColorScheme) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {

  init {
    containerView.setBackgroundColor(formColorScheme.headerBackground)
    containerView.findViewById<RewTextView>(R.id.headerTextView).setTextColor(formColorScheme.headerText)
  }

  /**
   * Input that is not a HeaderField is ignored. Otherwise the text is replaced on every bind, even
   * when the value is empty.
   */
  override fun bind(headerField: Any) {
    if (headerField is HeaderField) {
      val text = headerField.criterion.derivedDisplayValue()
      containerView.findViewById<RewTextView>(R.id.headerTextView).text = text
    }
  }

}
