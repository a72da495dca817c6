/*
 * Opens a modal dialog with two side-by-side number pickers, one for a minimum option and one for
 * a maximum option. Value and scroll callbacks from either picker stage the new index in a
 * scrolling state. finalizeValues commits it to minState or maxState once the wheel is idle. When
 * the field restricts the range, it then moves the other picker so the order holds. The summary
 * text is refreshed on each commit. OK copies the field with a new criterion and passes it to
 * DualOptionPickerListener.
 */
package com.galterix.formlibrary.ui.form.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.support.v7.app.AlertDialog
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField
import com.galterix.formlibrary.model.form.field.parsed.OptionField
import com.galterix.formlibrary.state.form.dialog.OptionPickerState
import com.galterix.formlibrary.ui.form.FormFragment
import com.galterix.formlibrary.utils.StringUtil

class DualOptionPickerDialog(context: Context,
                             textColor: ColorStateList,
                             formType: FormFragment.FormType,
                             private val optionPickerData: OptionPickerField,
                             private val dialogListener : DualOptionPickerListener) : DialogInterface.OnClickListener, NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

    /**
     * Declared nullable but always assigned in init. onValueChange and finalizeValues compare
     * against these references to tell the min side from the max side.
     */
    private var minNumberPicker: NumberPicker?
    private var maxNumberPicker: NumberPicker?
    private var minState: OptionPickerState
    /**
     * Staging copies written while a wheel moves. An empty state means that side has not changed
     * since the last commit.
     */
    private var scrollingMinState: OptionPickerState
    private var maxState: OptionPickerState
    private var scrollingMaxState: OptionPickerState
    /**
     * The picker that sent the latest value change. Null means nothing is pending, so
     * finalizeValues returns at once.
     */
    private var selectedPicker: NumberPicker? = null
    private val minMaxSummaryText: TextView
    private val dialog: AlertDialog?
    private var scrollState: Int = 0

    init {
        scrollingMinState = OptionPickerState()
        scrollingMaxState = OptionPickerState()

        // Preselects each side from the existing criterion. A missing MIN_KEY or MAX_KEY gives an
        // empty string as that side's value to look for.
        val criterion = optionPickerData.criterion.value
        val minOption = criterion.containsKey(OptionPickerField.MIN_KEY)
        val maxOption = criterion.containsKey(OptionPickerField.MAX_KEY)

        val min = if(minOption) (criterion[OptionPickerField.MIN_KEY] as OptionField).value else ""
        val max = if(maxOption) (criterion[OptionPickerField.MAX_KEY] as OptionField).value else ""

        // Group MIN_IDX feeds the min picker and group MAX_IDX feeds the max picker.
        // filteredOptionGroups must return at least two groups, or this indexing throws.
        minState = OptionPickerState.fromOptionFieldList(optionPickerData.filteredOptionGroups()[MIN_IDX], min)
        minNumberPicker = buildOptionPicker(context, minState, false)

        maxState = OptionPickerState.fromOptionFieldList(optionPickerData.filteredOptionGroups()[MAX_IDX], max)
        maxNumberPicker = buildOptionPicker(context, maxState, true)

        val dialogContainer = LayoutInflater.from(context).inflate(R.layout.view_option_picker, null) as LinearLayout

        val optionPickerContainer = dialogContainer.findViewById<View>(R.id.option_picker_container) as LinearLayout
        minMaxSummaryText = dialogContainer.findViewById(R.id.option_picker_summary)

        optionPickerContainer.addView(minNumberPicker)
        optionPickerContainer.addView(maxNumberPicker)

        minMaxSummaryText.text = OptionPickerField.buildMinMaxSummary(minState.selectedField(), maxState.selectedField())
        minMaxSummaryText.setTextColor(textColor)

        val title = StringUtil.fromHTML(context.resources.getString(R.string.option_picker_title, optionPickerData.title))

        val dialogStyle = if (formType == FormFragment.FormType.ADD) R.style.AddDialog else R.style.EditDialog

        // Calling show() on the builder both creates and displays the dialog, so constructing this
        // class already puts it on screen.
        dialog = AlertDialog.Builder(ContextThemeWrapper(context, dialogStyle))
                .setView(dialogContainer)
                .setTitle(title)
                .setPositiveButton(R.string.button_okay, this)
                .setNegativeButton(R.string.button_cancel, this)
                .show()
    }


    /**
     * Picker values run from 0 to fields.size - 1 without wrapping, so each value is an index into
     * state.fields. FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus.
     */
    private fun buildOptionPicker(context: Context, state: OptionPickerState, hasStartMargin: Boolean): NumberPicker {
        val picker = NumberPicker(context)

        picker.displayedValues = state.nameArray()
        picker.wrapSelectorWheel = false
        picker.minValue = 0
        picker.maxValue = state.fields.size - 1

        if (state.hasSelected())
            picker.value = state.selectedIndex

        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        val param = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1.0F)
        // Only the max picker gets the start margin of 20, set directly on the params. Weight 1 on
        // both pickers splits the width equally.
        if (hasStartMargin) param.marginStart = 20
        picker.layoutParams = param

        picker.setOnValueChangedListener(this)
        picker.setOnScrollListener(this)

        return picker
    }

    /**
     * Records the scroll state for onValueChange to check. When a scroll settles to IDLE, the
     * staged value is committed.
     */
    override fun onScrollStateChange(view: NumberPicker, scrollState: Int) {
        this.scrollState = scrollState

        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE)
            finalizeValues()
    }

    /**
     * Stages the new index without touching the committed state. A change that arrives while
     * scrollState is IDLE commits at once. During a scroll, the commit waits for
     * onScrollStateChange.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {

        selectedPicker = picker

        if (picker == minNumberPicker) {
            scrollingMinState = minState.copy(newVal)
        }

        if (picker == maxNumberPicker) {
            scrollingMaxState = maxState.copy(newVal)
        }

        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE)
            finalizeValues()
    }

    /**
     * Example with RESTRICTION_TYPE_RANGE_EQUAL: after the min picker moves, maxState goes through
     * ensureSelectedGreaterThan with min's value, with equality allowed, and the max wheel is set
     * to the resulting index. Only the picker that did not move is adjusted.
     */
    fun finalizeValues() {
        if (selectedPicker == null) return

        // Empty staging states are skipped, so a side that did not move keeps its committed
        // selection.
        if (!scrollingMinState.isEmpty) minState = scrollingMinState
        if (!scrollingMaxState.isEmpty) maxState = scrollingMaxState

        var equality: Boolean

        // Check if the picker needs to handle overlapping values
        if (optionPickerData.restrict != OptionPickerField.RESTRICTION_TYPE_NONE) {

            equality = optionPickerData.restrict == OptionPickerField.RESTRICTION_TYPE_RANGE_EQUAL

            if (selectedPicker == minNumberPicker) {
                maxState = maxState.ensureSelectedGreaterThan(minState.selectedValue(), equality)
                maxNumberPicker?.value = maxState.selectedIndex
            }

            if (selectedPicker == maxNumberPicker) {
                minState = minState.ensureSelectedLessThan(maxState.selectedValue(), equality)
                minNumberPicker?.value = minState.selectedIndex
            }
        }

        minMaxSummaryText.text = OptionPickerField.buildMinMaxSummary(minState.selectedField(), maxState.selectedField())

        // Clearing the staging fields means a later IDLE callback without a new value change does
        // nothing.
        selectedPicker = null
        scrollingMaxState = OptionPickerState()
        scrollingMinState = OptionPickerState()
    }

    /**
     * OK builds a fresh criterion holding the selected OptionField under MIN_KEY and under
     * MAX_KEY. Each !! throws if that side has no selection. The field is copied, not changed,
     * before it reaches the listener.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {

                val criterion = HashMap<String, Any?>()
                criterion[OptionPickerField.MIN_KEY] = minState.selectedField()!!
                criterion[OptionPickerField.MAX_KEY] = maxState.selectedField()!!

                val summaryText = OptionPickerField.buildMinMaxSummary(minState.selectedField(), maxState.selectedField())

                val updatedField = optionPickerData.copy(_criterion = FormHashMap(criterion, summaryText))

                dialogListener.onDualOptionSelected(updatedField)

            }
            DialogInterface.BUTTON_NEGATIVE -> dialogListener.onDualOptionPickerCancel()
        }
    }

    /**
     * Displays the dialog again, for example after dismiss.
     */
    fun show(){
        dialog?.show()
    }

    fun dismiss(){
        dialog?.dismiss()
    }

    interface DualOptionPickerListener{
        fun onDualOptionSelected(optionPickerField: OptionPickerField)
        fun onDualOptionPickerCancel()
    }

    companion object {

        /**
         * Positions of the min and max option groups within filteredOptionGroups().
         */
        private const val MIN_IDX = 0
        private const val MAX_IDX = 1
    }
}
