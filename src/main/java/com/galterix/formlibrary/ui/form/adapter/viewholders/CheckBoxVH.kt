/*
 * Draws a single checkbox form row: a title, an optional subtitle, a check mark, an optional
 * coloured dot and an optional local icon. The text colours and background come from the form
 * colour scheme once, when the holder is created. Each bind then sets every view's content and
 * visibility again from a CheckBoxField, so a recycled row keeps nothing from the field it showed
 * before. The dot colour string decides whether the lead dot is shown and which padding the title
 * block gets.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.graphics.Color
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.field.dynamic.CheckBoxField
import com.galterix.formlibrary.ui.common.views.common.RewTextView
import com.galterix.formlibrary.ui.common.views.leads.LeadGroup
import com.galterix.formlibrary.utils.DimenUtil
import com.galterix.formlibrary.utils.form.FormImageUtil

import kotlinx.android.extensions.LayoutContainer

class CheckBoxVH(
        override val containerView: View,
        override val formColorScheme: FormColorScheme
) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {

    companion object {
        private const val WITHOUT_DOT_PADDING_LEFT: Int = 16
        private const val WITHOUT_DOT_PADDING_RIGHT: Int = 24
        private const val WITH_DOT_PADDING_SIDE: Int = 0
    }

    /**
     * The colour scheme does not change for a holder, so the colours are set once here and not on
     * every bind.
     */
    init {
        containerView.setBackgroundColor(formColorScheme.fieldBackground)
        containerView.findViewById<RewTextView>(R.id.titleView)
                .setTextColor(formColorScheme.titleColorList)
        containerView
                .findViewById<RewTextView>(R.id.subTitleView)
                .setTextColor(formColorScheme.subtitleColorList)
    }

    override fun bind(checkBoxField: Any) {
        // Any other model type leaves the row exactly as it was.
        if (checkBoxField !is CheckBoxField) return
        containerView.findViewById<RewTextView>(R.id.titleView).text = checkBoxField.title
        val formCheckBox = checkBoxField.criterion
        // INVISIBLE rather than GONE keeps the check mark's space, so the title does not shift
        // when the value toggles.
        containerView.findViewById<AppCompatImageView>(R.id.checkImage).visibility = if (formCheckBox.value) View.VISIBLE else View.INVISIBLE
        // The subtitle is hidden with GONE when it is empty, so a recycled row never shows the
        // previous field's subtitle.
        if (checkBoxField.subtitle.isNotEmpty()) {
            containerView.findViewById<RewTextView>(R.id.subTitleView).text = checkBoxField.subtitle
            containerView.findViewById<RewTextView>(R.id.subTitleView).visibility = View.VISIBLE
        } else {
            containerView.findViewById<RewTextView>(R.id.subTitleView).visibility = View.GONE
        }
        // An empty dot colour, or one that fails to parse, hides the dot and gives the title
        // container its dot-less padding, converted from dp to px.
        if (checkBoxField.dotColor.isNotEmpty()) {
            try {

                // Longer values carry "color@value"
                if (checkBoxField.dotColor.length > 7) {
                    val color = checkBoxField.dotColor.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    containerView.findViewById<LeadGroup>(R.id.leadGroupContainer)
                            .setColor(color[1].toFloat(), Color.parseColor(color[0]))
                } else {
                    // A value of 7 characters or fewer, such as "#00FF00", is parsed as a plain
                    // colour.
                    containerView.findViewById<LeadGroup>(R.id.leadGroupContainer)
                            .setColor(Color.parseColor(checkBoxField.dotColor))
                }
                // The group is made visible only after a colour has been set without an exception,
                // so a bad value never shows an uncoloured dot.
                containerView.findViewById<LeadGroup>(R.id.leadGroupContainer).visibility = View.VISIBLE
                containerView.findViewById<LeadGroup>(R.id.leadGroupContainer).hideName()

                // With the dot showing, the side padding is zero, and the top and bottom padding
                // are kept as they are.
                containerView.findViewById<LinearLayout>(R.id.formTitleContainer).setPadding(
                        WITH_DOT_PADDING_SIDE,
                        containerView.findViewById<LinearLayout>(R.id.formTitleContainer).paddingTop,
                        WITH_DOT_PADDING_SIDE,
                        containerView.findViewById<LinearLayout>(R.id.formTitleContainer).paddingBottom)

            } catch (e: IllegalArgumentException) {
                // Color.parseColor throws IllegalArgumentException for an unknown colour, and
                // String.toFloat throws NumberFormatException, which is a subclass, so both parse
                // failures land here.
                containerView.findViewById<LeadGroup>(R.id.leadGroupContainer).visibility = View.GONE
                containerView.findViewById<LinearLayout>(R.id.formTitleContainer).setPadding(
                        DimenUtil.convertDpToPx(WITHOUT_DOT_PADDING_RIGHT),
                        containerView.findViewById<LinearLayout>(R.id.formTitleContainer).paddingTop,
                        DimenUtil.convertDpToPx(WITHOUT_DOT_PADDING_LEFT),
                        containerView.findViewById<LinearLayout>(R.id.formTitleContainer).paddingBottom)

            }

        } else {
            containerView.findViewById<LeadGroup>(R.id.leadGroupContainer).visibility = View.GONE
            containerView.findViewById<LinearLayout>(R.id.formTitleContainer).setPadding(
                    DimenUtil.convertDpToPx(WITHOUT_DOT_PADDING_RIGHT),
                    containerView.findViewById<LinearLayout>(R.id.formTitleContainer).paddingTop,
                    DimenUtil.convertDpToPx(WITHOUT_DOT_PADDING_LEFT),
                    containerView.findViewById<LinearLayout>(R.id.formTitleContainer).paddingBottom)
        }

        // The image URL is only matched to a bundled drawable and nothing is downloaded; with no
        // match, the icon is hidden.
        if (checkBoxField.imageURL.isNotEmpty()) {
            val imageURL = checkBoxField.imageURL
            val drawable = FormImageUtil.mapURLtoLocal(imageURL, itemView.context)
            if (drawable != null) {
                containerView.findViewById<ImageView>(R.id.checkboxIcon).setImageDrawable(drawable)
                containerView.findViewById<ImageView>(R.id.checkboxIcon).visibility = View.VISIBLE
            } else {
                containerView.findViewById<ImageView>(R.id.checkboxIcon).visibility = View.GONE
            }
        } else {
            containerView.findViewById<ImageView>(R.id.checkboxIcon).visibility = View.GONE
        }
    }
}
