/*
 * Shows a titled image row whose picture comes either from the criterion's stored URI string or
 * from local changes made through setImageURI and removeImage. hasAvatar tracks whether a picture
 * is shown. isEdited stops later bind calls from putting the stored image back over a locally
 * chosen or removed one.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.net.Uri
import android.view.View

import com.facebook.drawee.view.SimpleDraweeView
import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.field.dynamic.ImagePickerField
import com.galterix.formlibrary.ui.common.views.common.RewTextView

import kotlinx.android.extensions.LayoutContainer

class ImagePickerVH(override val containerView: View, override val formColorScheme: FormColorScheme) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {

  /**
   * Readable from outside but written only in this class. A bind with an empty stored value leaves
   * it unchanged.
   */
  var hasAvatar: Boolean = false
    private set
  /**
   * Once set by setImageURI or removeImage, nothing in this class clears it.
   */
  private var isEdited: Boolean = false

  init {
    containerView.setBackgroundColor(formColorScheme.fieldBackground)
    containerView.findViewById<RewTextView>(R.id.titleTextView).setTextColor(formColorScheme.titleColorList)
    containerView.findViewById<RewTextView>(R.id.requiredText).setTextColor(formColorScheme.subtitleColorList)
  }

  override fun bind(imagePickerField: Any) {
    if (imagePickerField is ImagePickerField) {
      containerView.findViewById<RewTextView>(R.id.titleTextView).text = imagePickerField.title
      val uriString = imagePickerField.criterion.value
      // Both conditions must hold, so an edited holder keeps its local image across rebinds.
      if (uriString.isNotEmpty() && !isEdited) {
        containerView.findViewById<SimpleDraweeView>(R.id.imageView).setImageURI(uriString)
        hasAvatar = true
      }

    }

  }

  fun setImageURI(uri: Uri) {
    containerView.findViewById<SimpleDraweeView>(R.id.imageView).setImageURI(uri)
    isEdited = true
    hasAvatar = true
  }

  fun removeImage() {
    containerView.findViewById<SimpleDraweeView>(R.id.imageView).setImageURI("")
    hasAvatar = false
    isEdited = true
  }

}
