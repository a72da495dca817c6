/*
 * Backs an autocomplete dropdown whose rows come from an AutoCompleteResult, not from the
 * ArrayAdapter's own list. Typing does not filter locally. The filter posts the text with uniqueId
 * on the EventBus and returns empty results, and the answer arrives through setAutoCompleteResult,
 * which swaps the result and refreshes the list. Rows are drawn by type: header and item rows
 * reuse a recycled view through its holder, and every other type inflates a fresh searching row.
 */
package com.galterix.formlibrary.ui.form.subform.autocomplete

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable

import com.galterix.formlibrary.R
import com.galterix.formlibrary.events.email.AutoCompleteInputEvent
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteResult
import com.galterix.formlibrary.ui.common.adapter.view_holder.email.HeaderViewHolder
import com.galterix.formlibrary.ui.form.subform.autocomplete.view_holder.ItemViewHolder

import org.greenrobot.eventbus.EventBus

class AutoCompleteAdapter(
        context: Context,
        private val bus: EventBus,
        private val uniqueId: String,
        private var formColorScheme: FormColorScheme)
    : ArrayAdapter<Any>(context, 0), Filterable {

    /**
     * The held result decides the count, the items and the row types. setAutoCompleteResult is the
     * only place that replaces it.
     */
    private var autoCompleteResult: AutoCompleteResult = AutoCompleteResult(true)

    init {
        setDropDownViewResource(R.layout.view_autocomplete_dropdown)
    }

    fun setAutoCompleteResult(result: AutoCompleteResult) {
        autoCompleteResult = result
        notifyDataSetChanged()
    }

    override fun getCount(): Int = autoCompleteResult.count

    override fun getItem(i: Int): Any {
        return autoCompleteResult.getItem(i)
    }

    override fun getItemViewType(i: Int): Int = autoCompleteResult.getType(i)

    // Searching, header, item and unknown rows: the list recycles each kind only as itself.
    override fun getViewTypeCount(): Int = 4

    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)

        val viewType = getItemViewType(i)
        if (viewType == AutoCompleteResult.HEADER_TYPE) {
            var itemView = convertView
            // A null convertView means there is no recycled row, so the header layout is inflated
            // and a new holder is attached. Otherwise the holder already on the view is reused.
            val headerResult = if (itemView == null) {
                itemView = inflater.inflate(R.layout.item_header, parent, false)
                HeaderViewHolder.initView(itemView, formColorScheme)
            } else HeaderViewHolder.fromView(itemView, formColorScheme)
            headerResult.bindData(getItem(i))
            return itemView!!
        } else if (viewType == AutoCompleteResult.ITEM_TYPE) {
            var itemView = convertView
            val itemViewHolder = if (itemView == null) {
                itemView = inflater.inflate(R.layout.item_autocomplete_result, parent, false)
                ItemViewHolder.initView(context, itemView, formColorScheme)
            } else ItemViewHolder.fromView(itemView)
            // fromView returns null for a view without a tag, so the !! throws if a recycled item
            // row carries no holder.
            itemViewHolder!!.bindData(getItem(i))
            return itemView!!
        }
        // Any other type, such as the searching row, is inflated anew on every call and
        // convertView is ignored.
        return inflater.inflate(R.layout.item_searching, parent, false)

    }


    override fun getFilter() = object : Filter() {

        // This runs on the Filter's worker thread, and a null constraint is sent as an empty
        // string. The FilterResults returned here are empty, so publishResults has nothing to
        // apply and the list changes only when setAutoCompleteResult is called.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val value = constraint?.toString() ?: ""
            bus.post(AutoCompleteInputEvent(value, uniqueId))
            return FilterResults()
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {

        }
    }

}
