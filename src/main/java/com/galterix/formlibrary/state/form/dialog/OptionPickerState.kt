/*
 * Keeps a list of OptionFields and the index of the selected one for a picker dialog. It also
 * moves the selection so that its numeric value stays above or below a given bound. Each change
 * returns a copy, and fromOptionFieldList builds the first state from a current value. Values are
 * parsed as Double for comparison, and a first option titled with a no-limit constant is exempt
 * from the bound while it is selected. Parceling writes the index, the count and then each field,
 * and CREATOR reads them back in that order.
 */
package com.galterix.formlibrary.state.form.dialog

import android.os.Parcel
import android.os.Parcelable

import com.galterix.formlibrary.model.form.field.parsed.OptionField
import com.galterix.formlibrary.utils.parcelableCreator

import org.apache.commons.lang3.StringUtils

data class OptionPickerState(
    val selectedIndex: Int = UNSELECTED,
    val fields: ArrayList<OptionField> = ArrayList()
) : BaseDialogState() {

    val isEmpty: Boolean
        get() {
            return fields.isEmpty()
        }

    fun selectedField(): OptionField? {
        // Any out-of-range index, UNSELECTED included, gives null instead of throwing.
        return if (selectedIndex < 0 || selectedIndex >= fields.size) {
            null
        } else fields[selectedIndex]
    }

    fun selectedValue(): String {
        // With nothing selected it returns an empty string, which fails the Double parse in the
        // ensure methods and leaves the state unchanged.
        return if (!hasSelected()) {
            ""
        } else fields[selectedIndex].value
    }

    fun nameArray(): Array<String> {
        return fields.map { it.title }.toTypedArray()
    }

    fun hasSelected(): Boolean {
        return selectedIndex != UNSELECTED
    }

    fun hasNoLimitOption(): Boolean {
        // Requires at least one field, and only the first option's title is checked.
        val title: String = fields[0].title
        return StringUtils.equals(NO_MINIMUM_TITLE, title) || StringUtils.equals(NO_MAXIMUM_TITLE, title)
    }

    /**
     * Moves the selection forward to the first later option whose value is above the bound, or
     * equal to it when leastEqual is set, and wraps to index 0 if none qualifies. Example: values
     * 1, 2, 5, 10 with index 1 selected and bound 4: 2 fails and index 2 (value 5) is chosen.
     */
    fun ensureSelectedGreaterThan(valueAsString: String, leastEqual: Boolean): OptionPickerState {
        // A selected no-limit option at index 0, or no selection at all, is kept as it is.
        if (hasNoLimitOption() && selectedIndex <= 0) {
            return this
        }
        val value: Double
        val selectedValue: Double
        try {
            value = valueAsString.toDouble()
            selectedValue = this.selectedValue().toDouble()
        } catch (untouched: NumberFormatException) {
            return this
        }
        // The two clauses reduce to selectedValue >= value when leastEqual is set, and to
        // selectedValue > value otherwise.
        if ((leastEqual || selectedValue > value) && (!leastEqual || selectedValue >= value)) {
            return this
        }
        var newSelection = selectedIndex + 1
        while (newSelection < fields.size) {
            val fieldValue = fields[newSelection].value.toDouble()
            if ((leastEqual || fieldValue > value) && (!leastEqual || fieldValue >= value)) {
                break
            }
            newSelection++
        }
        // No later option meets the bound, so the selection falls back to the first option.
        if (newSelection >= fields.size) {
            newSelection = 0
        }
        return this.copy(selectedIndex = newSelection)
    }

    /**
     * Mirrors ensureSelectedGreaterThan but scans backward. The scan stops at index 0, which is
     * used without checking its value if no higher index qualifies. Example: values 1, 2, 5, 10
     * with index 3 selected, bound 6 and greaterEqual false: index 2 (value 5) is chosen.
     */
    fun ensureSelectedLessThan(valueAsString: String, greaterEqual: Boolean): OptionPickerState {
        if (hasNoLimitOption() && selectedIndex <= 0) {
            return this
        }
        val value: Double
        val selectedValue: Double
        try {
            value = valueAsString.toDouble()
            selectedValue = this.selectedValue().toDouble()
        } catch (untouched: NumberFormatException) {
            return this
        }
        if ((greaterEqual || selectedValue < value) && (!greaterEqual || selectedValue <= value)) {
            return this
        }
        // maxOf keeps the start index at 0 when the first option is already selected.
        var newSelection = maxOf(selectedIndex - 1, 0)
        while (newSelection > 0) {
            val fieldValue = fields[newSelection].value.toDouble()
            if ((greaterEqual || fieldValue < value) && (!greaterEqual || fieldValue <= value)) {
                break
            }
            newSelection--
        }
        return this.copy(selectedIndex = newSelection)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(selectedIndex)
        parcel.writeInt(fields.size)
        for (field in fields) {
            field.writeToParcel(parcel, 0)
        }
    }

    companion object {
        private const val UNSELECTED = -1
        private const val NO_MINIMUM_TITLE = "No Minimum"
        private const val NO_MAXIMUM_TITLE = "No Maximum"

        @JvmField
        val CREATOR: Parcelable.Creator<OptionPickerState> =
            object : Parcelable.Creator<OptionPickerState> {
                override fun createFromParcel(parcel: Parcel): OptionPickerState {
                    val selected = parcel.readInt()
                    val fieldsSize = parcel.readInt()
                    val fields = ArrayList<OptionField>(fieldsSize)
                    // The loop reads exactly fieldsSize fields; its direction only serves as a
                    // counter.
                    for (i in fieldsSize downTo 1) {
                        fields.add(parcelableCreator<OptionField>().createFromParcel(parcel))
                    }
                    return OptionPickerState(selected, fields)
                }

                override fun newArray(i: Int): Array<OptionPickerState?> {
                    return arrayOfNulls(i)
                }
            }

        fun fromOptionFieldList(
            options: ArrayList<OptionField>,
            curSelectedValue: String
        ): OptionPickerState {
            // Last matching option wins; falls back to the first option
            var selectedIndex = if (options.isEmpty()) UNSELECTED else 0
            var index = 0
            for (value in options.map { it.value }) {
                if (StringUtils.equals(value, curSelectedValue)) {
                    selectedIndex = index
                }
                index++
            }

            // The caller's list is stored without copying, so later changes to that list show up
            // in this state.
            return OptionPickerState(selectedIndex, options)
        }
    }
}
