/*
 * Supplies the colours a form is drawn with, letting callers override any of them through the
 * constructor and otherwise falling back to the library's colour resources. Each public property
 * is a getter, so a fallback is looked up from the context on every read rather than cached, and
 * an override passed as null behaves the same as one left out.
 */
package com.galterix.formlibrary.model.form

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat

import com.galterix.formlibrary.R

class FormColorScheme(
    private val context: Context,
    private var _fieldBackground: Int? = null,
    private var _labelColorList: ColorStateList? = null,
    private var _titleColorList: ColorStateList? = null,
    private var _subtitleColorList: ColorStateList? = null,
    private var _iconColor: Int? = null,
    private var _fieldSeparator: Int? = null,
    private var _headerBackground: Int? = null,
    private var _headerText: ColorStateList? = null
) {

    val headerBackground: Int
        get() = _headerBackground ?: ContextCompat.getColor(context, R.color.form_field_background)

    /**
     * Shares the form_edit default with the label and title lists.
     */
    val headerText: ColorStateList
        get() = (_headerText ?: ContextCompat.getColorStateList(context, R.color.form_edit))!!

    val fieldBackground: Int
        get() = _fieldBackground ?: ContextCompat.getColor(context, R.color.form_field_background)

    val labelColorList: ColorStateList
        get() = (_labelColorList ?: ContextCompat.getColorStateList(context, R.color.form_edit))!!

    val titleColorList: ColorStateList
        get() = (_titleColorList ?: ContextCompat.getColorStateList(context, R.color.form_edit))!!

    /**
     * Unlike the title and label lists, the subtitle default comes from the form_delete resource.
     */
    val subtitleColorList: ColorStateList
        get() = (_subtitleColorList ?: ContextCompat.getColorStateList(context, R.color.form_delete))!!

    val iconColor: Int
        get() = _iconColor ?: ContextCompat.getColor(context, R.color.form_dark_grey)

    val fieldSeparator: Int
        get() = _fieldSeparator ?: ContextCompat.getColor(context, R.color.field_separator)
}
