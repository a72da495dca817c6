/*
 * A single-choice version of the option picker. It shows one number picker over the first option
 * group, preselected from the field's criterion. On OK it returns the chosen option as a new
 * criterion keyed by that option's value. Each wheel change is mirrored into pickerState as a new
 * index. onClick reads the option from optionGroups[0] at that index. Cancel only notifies the
 * listener.
 */
package com.galterix.formlibrary.ui.form.dialog

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.ContextThemeWrapper
import android.widget.NumberPicker

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField
import com.galterix.formlibrary.state.form.dialog.OptionPickerState
import com.galterix.formlibrary.ui.form.FormFragment
import com.galterix.formlibrary.utils.StringUtil

class OptionPickerDialog(context: Context,
                         formType: FormFragment.FormType,
                         private val optionPickerData: OptionPickerField,
                         private val dialogListener : OptionPickerListener) : DialogInterface.OnClickListener, NumberPicker.OnValueChangeListener{

    private var pickerState: OptionPickerState
    private val dialog: AlertDialog

    init {
        // Keeps the key of the last entry iterated. onClick writes exactly one entry, keyed by the
        // option value, so that key is the previous choice. A null criterion becomes an empty map,
        // and key stays empty.
        var key = ""
        val criterion = optionPickerData.criterion?.value ?: HashMap()
        for (entry in criterion.entries) {
            key = entry.key
        }

        // State is built from option group 0, with the found key as the value to select.
        pickerState = OptionPickerState.fromOptionFieldList(optionPickerData.optionGroups[0], key)
        
        val optionPicker = NumberPicker(context)
        optionPicker.displayedValues = pickerState.nameArray()
        optionPicker.wrapSelectorWheel = false
        optionPicker.minValue = 0
        // maxValue is the last index, so picker values map directly to positions in
        // pickerState.fields.
        optionPicker.maxValue = pickerState.fields.size - 1
        optionPicker.setOnValueChangedListener(this)

        if (pickerState.hasSelected())
            optionPicker.value = pickerState.selectedIndex

        optionPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

        val title = StringUtil.fromHTML(context.resources.getString(R.string.option_picker_title, optionPickerData.title))

        val dialogStyle = if (formType == FormFragment.FormType.ADD) R.style.AddDialog else R.style.EditDialog

        // Calling show() in the builder chain displays the dialog as soon as the object is
        // created.
        dialog = AlertDialog.Builder(ContextThemeWrapper(context, dialogStyle))
                .setView(optionPicker)
                .setTitle(title)
                .setPositiveButton(R.string.button_okay, this)
                .setNegativeButton(R.string.button_cancel, this)
                .show()
    }

    /**
     * Only the index is replaced. This state is read when OK is pressed.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        pickerState = pickerState.copy(newVal)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {

                // Reads from optionGroups[0], the same list pickerState was built from, so the
                // index refers to the same option.
                val selected = optionPickerData.optionGroups[0][pickerState.selectedIndex]

                val criterion = HashMap<String, Any?>()
                // Keyed by the option's value, which the init loop reads back as the key the next
                // time this field opens a picker.
                criterion[selected.value] = selected

                val selectedText = OptionPickerField.buildSinglePickerSummary(selected)

                val updatedData = optionPickerData.copy(_criterion = FormHashMap(criterion, selectedText))

                dialogListener.onOptionSelected(updatedData)
            }
            DialogInterface.BUTTON_NEGATIVE -> dialogListener.onOptionPickerCancel()
        }
    }

    fun show(){
        dialog.show()
    }

    fun dismiss(){
        dialog.dismiss()
    }

    interface OptionPickerListener{
        fun onOptionSelected(optionPickerField: OptionPickerField)
        fun onOptionPickerCancel()
    }

}
