/*
 * Caches the header row's view lookups in a holder stored on the row view's tag, coloring the
 * views from a FormColorScheme once, when the holder is first made. fromView reuses a tagged
 * holder, and bindData then sets the title.
 */
package com.galterix.formlibrary.ui.common.adapter.view_holder.email

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme

/**
 * ViewHolder for a form header row
 */
class HeaderViewHolder {
    lateinit var headerTitle: TextView
    lateinit var headerTopSeparator: View

    lateinit var headContainer: RelativeLayout

    companion object {
        fun initView(itemView: View, formColorScheme: FormColorScheme) : HeaderViewHolder {
            val viewHolder = HeaderViewHolder()
            viewHolder.headerTitle = itemView.findViewById(R.id.header_title)
            viewHolder.headContainer = itemView.findViewById(R.id.header_container)
            viewHolder.headerTopSeparator = itemView.findViewById(R.id.header_top_separator)

            viewHolder.headContainer.setBackgroundColor(formColorScheme.fieldBackground)
            viewHolder.headerTitle.setTextColor(formColorScheme.titleColorList)
            viewHolder.headerTopSeparator.setBackgroundColor(formColorScheme.fieldSeparator)

            // Storing the holder on the tag is what lets fromView skip the lookups and the
            // coloring when this view is reused.
            itemView.tag = viewHolder
            return viewHolder
        }

        fun fromView(itemView: View, formColorScheme: FormColorScheme): HeaderViewHolder {
            // Any non-null tag is cast, so a view tagged with some other object throws
            // ClassCastException.
            return if (itemView.tag != null) {
                itemView.tag as HeaderViewHolder
            } else {
                initView(itemView, formColorScheme)
            }
        }
    }

    /**
     * The title must be a String, or the cast throws ClassCastException.
     */
    fun bindData(title: Any) {
        headerTitle.text = title as String
    }
}
