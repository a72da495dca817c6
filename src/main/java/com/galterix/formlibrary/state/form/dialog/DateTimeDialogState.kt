/*
 * Holds a dialog name, its DatePickerField, and a date and a time picked as separate epoch values,
 * and merges the two into one epoch. The update methods return copies, so callers must keep the
 * returned instance. Parceling writes the name, the field, the date and then the time, and CREATOR
 * reads them back in that same order.
 */
package com.galterix.formlibrary.state.form.dialog

import android.os.Parcel
import android.os.Parcelable

import com.galterix.formlibrary.model.form.field.dynamic.DatePickerField
import com.galterix.formlibrary.utils.form.DatePickerUtil

import java.util.Calendar
import java.util.TimeZone

data class DateTimeDialogState(
    val name: String = "",
    val field: DatePickerField,
    private val dateValue: Int = 0,
    private val timeValue: Int = 0
) : BaseDialogState(), Parcelable {

    /**
     * A stored value of zero means no date has been chosen.
     */
    fun hasDateValue(): Boolean {
        return dateValue != 0
    }

    fun updateDateValue(dateValue: Int): DateTimeDialogState {
        return this.copy(dateValue = dateValue)
    }

    fun updateTimeValue(timeValue: Int): DateTimeDialogState {
        return this.copy(timeValue = timeValue)
    }

    /**
     * Takes the year, month and day from dateValue and the hour and minute from timeValue, then
     * zeroes seconds and milliseconds. For example, a date value on 3 March and a time value at
     * 14:30 give 3 March 14:30:00.000 in the default time zone.
     */
    fun getDateTimeEpoch(): Int {
        val date: Calendar = DatePickerUtil.epochToCalendar(dateValue)
        val time: Calendar = DatePickerUtil.epochToCalendar(timeValue)
        // Setting the zone here makes the hour and minute read below come out in the default time
        // zone.
        time.timeZone = TimeZone.getDefault()
        val combined: Calendar = Calendar.getInstance()
        combined.timeZone = TimeZone.getDefault()
        combined.set(
            date[Calendar.YEAR],
            date[Calendar.MONTH],
            date[Calendar.DAY_OF_MONTH],
            time[Calendar.HOUR_OF_DAY],
            time[Calendar.MINUTE]
        )
        combined.set(Calendar.SECOND, 0)
        combined.set(Calendar.MILLISECOND, 0)
        return DatePickerUtil.calendarToEpoch(combined)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(name)
        field.writeToParcel(parcel, 0)
        parcel.writeInt(dateValue)
        parcel.writeInt(timeValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateTimeDialogState> =
            object : Parcelable.Creator<DateTimeDialogState> {
                override fun createFromParcel(parcel: Parcel): DateTimeDialogState {
                    return DateTimeDialogState(
                        parcel.readString()!!,
                        DatePickerField.CREATOR.createFromParcel(parcel),
                        parcel.readInt(),
                        parcel.readInt()
                    )
                }

                override fun newArray(i: Int): Array<DateTimeDialogState?> {
                    return arrayOfNulls(i)
                }
            }
    }

}
