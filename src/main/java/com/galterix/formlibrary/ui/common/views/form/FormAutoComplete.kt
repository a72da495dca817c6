/*
 * A token-entry text field whose tokens are AutoCompleteItem objects. Typed text becomes an item,
 * and an item whose value is already present is refused. Each token is drawn as a TextView colored
 * from formColorScheme.
 */
package com.galterix.formlibrary.ui.common.views.form

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteItem
import com.tokenautocomplete.TokenCompleteTextView

import timber.log.Timber

class FormAutoComplete : TokenCompleteTextView<Any> {

    /**
     * Must be assigned before any token is drawn, or the read in getViewForObject throws.
     */
    lateinit var formColorScheme: FormColorScheme

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun getViewForObject(`object`: Any): View {
        val view: TextView
        val inflater = LayoutInflater.from(context)
        // The parent is used only for layout params, since the view is not attached. It must be a
        // ViewGroup at this point, or the cast throws.
        view = inflater.inflate(R.layout.item_email_token, parent as ViewGroup, false) as TextView
        if (`object` is AutoCompleteItem) {
            view.text = `object`.value
            view.setTextColor(formColorScheme.titleColorList)
        } else {
            Timber.e("Unable to get view for " + `object`.toString())
        }
        return view
    }

    override fun defaultObject(completionText: String): AutoCompleteItem {
        return AutoCompleteItem("", completionText)
    }

    override fun addObject(`object`: Any) {
        // An object that is not an AutoCompleteItem makes this cast throw. Adding a second item
        // with value "x" finds the first one in objects and returns without adding it.
        val item = `object` as AutoCompleteItem

        // skip items whose value is already present
        if (objects.any { (it as AutoCompleteItem).value == item.value }) {
            return
        }

        super.addObject(`object`)
    }
}
