/*
 * Shows or hides a footer line built from the criterion's display value, colored from the header
 * entries of the scheme. bind hides the text when the value is empty or contains
 * PUSH_NOTIFICATION_HINT, and shows it otherwise.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.view.View

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.field.dynamic.FooterField
import com.galterix.formlibrary.ui.common.views.common.RewTextView

import kotlinx.android.extensions.LayoutContainer

class FooterVH(override val containerView: View, override val formColorScheme: FormColorScheme) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {

  init {
    containerView.setBackgroundColor(formColorScheme.headerBackground)
    containerView.findViewById<RewTextView>(R.id.footerTextView).setTextColor(formColorScheme.headerText)
  }

  override fun bind(footerField: Any) {
    if (footerField is FooterField) {
      val text = footerField.criterion.derivedDisplayValue()
      if (text.isNotEmpty()) {
        // Text containing "Choose a photo" is shown without touching footerMargin. Every other
        // non-empty text makes footerMargin visible, including the case where the text itself is
        // hidden.
        if (text.contains("Choose a photo")) {
          containerView.findViewById<RewTextView>(R.id.footerTextView).text = text
          containerView.findViewById<RewTextView>(R.id.footerTextView).visibility = View.VISIBLE
        } else {
          // For example "Push Notifications could not be enabled." hides the text but still shows
          // the margin.
          if (!text.contains(PUSH_NOTIFICATION_HINT)) {
            containerView.findViewById<RewTextView>(R.id.footerTextView).text = text
            containerView.findViewById<RewTextView>(R.id.footerTextView).visibility = View.VISIBLE
          } else containerView.findViewById<RewTextView>(R.id.footerTextView).visibility = View.GONE
          containerView.findViewById<View>(R.id.footerMargin).visibility = View.VISIBLE
        }

      } else {
        containerView.findViewById<RewTextView>(R.id.footerTextView).visibility = View.GONE
      }
    }
  }

  companion object {

    private const val PUSH_NOTIFICATION_HINT = "Push Notifications could not be enabled"

  }

}
