package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.view.View

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.criterion.FormStringArray
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.WeekdayPickerField
import com.galterix.formlibrary.ui.common.views.common.RewTextView
import com.galterix.formlibrary.ui.form.adapter.viewholders.weekday.WeekdayButton

import kotlinx.android.extensions.LayoutContainer

/**
 * View holder for a WeekdayPickerField: one WeekdayButton per day. The criterion holds the names
 * of the picked days; a click toggles that day and reports the new list to fieldChangeListener.
 */
class WeekdayVH(override val containerView: View, override val formColorScheme: FormColorScheme) :
    BaseFieldVH(containerView, formColorScheme), LayoutContainer {

    companion object {
        /**
         * Each button and the criterion value it stands for, Sunday first as in the layout.
         */
        private val DAY_BUTTONS = linkedMapOf(
            R.id.weekdaySunday to "Sunday",
            R.id.weekdayMonday to "Monday",
            R.id.weekdayTuesday to "Tuesday",
            R.id.weekdayWednesday to "Wednesday",
            R.id.weekdayThursday to "Thursday",
            R.id.weekdayFriday to "Friday",
            R.id.weekdaySaturday to "Saturday"
        )
    }

    lateinit var weekdayPickerField: WeekdayPickerField

    init {
        containerView.setBackgroundColor(formColorScheme.fieldBackground)
        containerView.findViewById<RewTextView>(R.id.titleTextView).setTextColor(formColorScheme.titleColorList)
        DAY_BUTTONS.forEach { (id, day) ->
            containerView.findViewById<WeekdayButton>(id).setOnClickListener { onDayClick(day) }
        }
    }

    override fun bind(item: Any) {
        if (item is WeekdayPickerField) {
            this.weekdayPickerField = item
            containerView.findViewById<RewTextView>(R.id.titleTextView).text = item.title
            DAY_BUTTONS.forEach { (id, day) ->
                containerView.findViewById<WeekdayButton>(id).isSelected = isPicked(day)
                containerView.findViewById<WeekdayButton>(id).isEnabled = !item.disabled
            }
        }
    }

    // Values are matched ignoring case, so "monday" from the server selects Monday.
    private fun isPicked(day: String) = weekdayPickerField.criterion.value.any { it.equals(day, ignoreCase = true) }

    /**
     * The new list keeps week order, whatever order the days were clicked in.
     */
    private fun onDayClick(day: String) {
        val days = DAY_BUTTONS.values.filterTo(arrayListOf()) { if (it == day) !isPicked(it) else isPicked(it) }
        bind(weekdayPickerField.copy(_criterion = FormStringArray(days)))
        fieldChangeListener?.onFieldChange(weekdayPickerField as CriterionFormField<*>)
    }
}
