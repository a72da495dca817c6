/*
 * Base class for the form's RecyclerView row holders. Each subclass gets the form colour scheme,
 * draws one field object in bind, and can report user edits through the shared
 * fieldChangeListener. Rows whose layout has a fieldSeparator view can also show or hide that
 * separator.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.ui.form.adapter.FieldChangeListener

import kotlinx.android.extensions.LayoutContainer

abstract class BaseFieldVH(
    itemView: View,
    open val formColorScheme: FormColorScheme
) : RecyclerView.ViewHolder(itemView), LayoutContainer {

    companion object

    var fieldChangeListener: FieldChangeListener? = null
    /**
     * Null when the row layout has no view with this id, so both separator methods then do
     * nothing.
     */
    private val fieldSeparator: View? = itemView.findViewById(R.id.fieldSeparator)

    fun hideFieldSeparator() {
        fieldSeparator?.visibility = View.INVISIBLE
    }

    fun showFieldSeparator() {
        fieldSeparator?.setBackgroundColor(formColorScheme.fieldSeparator)
        fieldSeparator?.visibility = View.VISIBLE
    }

    abstract fun bind(field: Any)

    open fun onDestroy() {
    }
}
