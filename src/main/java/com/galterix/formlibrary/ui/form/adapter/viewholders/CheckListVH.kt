/*
 * Draws a single-choice option list as a column of checklist rows inside pickerContainer and turns
 * a tap into a new criterion for the field. bind rebuilds the rows from the first option group and
 * records which row view belongs to which option. onTouch uses that map to move the check mark,
 * replaces the stored OptionPickerField with a copy holding the chosen option, and passes it to
 * fieldChangeListener. bind must run before any touch, because onTouch reads the lateinit
 * optionPickerField.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField
import com.galterix.formlibrary.model.form.field.parsed.OptionField
import com.galterix.formlibrary.ui.form.adapter.viewholders.checklist.CheckBoxField

import kotlinx.android.extensions.LayoutContainer

import org.apache.commons.lang3.StringUtils

class CheckListVH(
    override val containerView: View,
    override val formColorScheme: FormColorScheme
) : BaseFieldVH(containerView, formColorScheme), View.OnTouchListener, LayoutContainer {
    init {
        containerView.setBackgroundColor(formColorScheme.fieldBackground)
    }

    /**
     * This is the row that currently shows a check, so a tap can clear it without walking through
     * every row.
     */
    private var curCheckedField: CheckBoxField? = null
    /**
     * Maps each added row view to the option it shows. It is cleared on every bind, so touches on
     * rows from an earlier bind are ignored.
     */
    private val viewFieldMap = HashMap<View, OptionField>()
    lateinit var optionPickerField: OptionPickerField

    override fun bind(optionPickerField: Any) {
        if (optionPickerField !is OptionPickerField) return
        this.optionPickerField = optionPickerField

        // After the loop, curSelected holds the last key in the criterion map, which is the only
        // key when the map holds one selection; an empty map leaves it "", so no row starts
        // checked.
        val curCriterion = optionPickerField.criterion.value
        var curSelected: String = ""
        for (key in curCriterion.keys)
            curSelected = key
        // Keep only the first child, drop previously added options
        if (containerView.findViewById<LinearLayout>(R.id.pickerContainer).childCount > 1) {
            val v = containerView.findViewById<LinearLayout>(R.id.pickerContainer).getChildAt(0)
            containerView.findViewById<LinearLayout>(R.id.pickerContainer).removeAllViews()
            containerView.findViewById<LinearLayout>(R.id.pickerContainer).addView(v)
        }
        viewFieldMap.clear()
        if (optionPickerField.optionGroups.isNotEmpty()) {
            // Only the first option group is shown; any further groups are ignored.
            val options = optionPickerField.optionGroups[0]
            var removed = false
            for (option in options) {
                val checkBoxField = CheckBoxField(
                    formColorScheme, containerView.findViewById<LinearLayout>(R.id.pickerContainer).context
                )
                checkBoxField.bind(option)
                // StringUtils.equals is null-safe, so an option with a null value is simply
                // treated as not selected.
                if (StringUtils.equals(curSelected, option.value)) {
                    checkBoxField.setChecked(true)
                    curCheckedField = checkBoxField
                } else checkBoxField.setChecked(false)
                // Only the first row hides its separator.
                if (!removed) {
                    checkBoxField.showSeparator(false)
                    removed = true
                }
                checkBoxField.setOnTouchListener(this)
                containerView.findViewById<LinearLayout>(R.id.pickerContainer).addView(checkBoxField)
                viewFieldMap[checkBoxField] = option
            }
        }
        // Touches are still handled while disabled; onTouch checks the disabled flag itself.
        containerView.findViewById<LinearLayout>(R.id.pickerContainer).isEnabled = !optionPickerField.disabled
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Only ACTION_UP changes the selection. Every other action is consumed so that the gesture
        // keeps reaching this listener.
        if (event.action == MotionEvent.ACTION_UP) {
            if (optionPickerField.disabled) {
                return true
            }
            // Returning false lets a view that this holder did not add handle the event itself.
            if (!viewFieldMap.containsKey(view)) {
                return false
            }
            val optionField = viewFieldMap[view]!!
            curCheckedField?.setChecked(false)
            curCheckedField = view as CheckBoxField?
            curCheckedField!!.setChecked(true)
            // The new criterion holds exactly one entry, the option's value mapped to the option,
            // with the option's title as its label; this matches the single-key form that bind
            // reads.
            val map = HashMap<String, Any?>()
            map[optionField.value] = optionField
            val formHashMap = FormHashMap(map, optionField.title)
            // The field is replaced with a copy instead of being changed in place, so the next tap
            // and the listener both see the updated criterion.
            optionPickerField = optionPickerField.copy(_criterion = formHashMap)
            fieldChangeListener?.onFieldChange(optionPickerField as CriterionFormField<out Any>)
            return true
        }
        return true
    }
}
