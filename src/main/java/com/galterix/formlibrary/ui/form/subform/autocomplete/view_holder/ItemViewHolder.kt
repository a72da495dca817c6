/*
 * Holds the views of one autocomplete item row and fills in its label. initView looks up the
 * container, label and separator, colors them from the FormColorScheme and stores the holder in
 * the view's tag. fromView reads that tag back and gives null for a view that was never
 * initialized. bindData writes the item's value into the label.
 */
package com.galterix.formlibrary.ui.form.subform.autocomplete.view_holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteItem
import com.galterix.formlibrary.ui.common.views.common.RewTextView

class ItemViewHolder {

    companion object {
        fun initView(context: Context, itemView: View, formColorScheme: FormColorScheme): ItemViewHolder {
            val itemViewHolder = ItemViewHolder()
            itemViewHolder.autoCompleteContainer = itemView.findViewById(R.id.autoCompleteContainer)
            itemViewHolder.autocompleteName = itemView.findViewById(R.id.autocompleteName)

            val fieldSeparator = itemView.findViewById<View>(R.id.fieldSeparator)

            itemViewHolder.autoCompleteContainer.setBackgroundColor(formColorScheme.fieldBackground)
            itemViewHolder.autocompleteName.setTextColor(formColorScheme.titleColorList)
            fieldSeparator.setBackgroundColor(formColorScheme.fieldSeparator)
            itemView.tag = itemViewHolder
            return itemViewHolder
        }

        /**
         * The cast throws ClassCastException if the tag holds some other object.
         */
        fun fromView(itemView: View): ItemViewHolder? =
                if (itemView.tag != null) itemView.tag as ItemViewHolder else null
    }

    lateinit var autoCompleteContainer: LinearLayout
    lateinit var autocompleteName: RewTextView

    fun bindData(data: Any) {
        // The cast throws for anything that is not an AutoCompleteItem. The adapter calls this
        // only for rows of item type.
        data as AutoCompleteItem
        val value = data.value
        autocompleteName.text = value
    }
}
