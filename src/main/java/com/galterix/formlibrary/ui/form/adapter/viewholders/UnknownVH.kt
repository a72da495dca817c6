package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.view.View

import com.galterix.formlibrary.model.form.FormColorScheme

import kotlinx.android.extensions.LayoutContainer

/**
 * Holder for hidden rows and for fields the library does not recognise. Its layout is an empty
 * row, so there is nothing to bind.
 */
class UnknownVH(override val containerView: View, override val formColorScheme: FormColorScheme) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {

  override fun bind(unknownField: Any) {
  }

}
