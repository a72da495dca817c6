/*
 * Wraps a single DatePickerField as parcelable dialog state, with equality and hashing delegated
 * entirely to that field. Both writeToParcel and CREATOR use only the field's own parcel format,
 * so they must stay in step with DatePickerField's writeToParcel and CREATOR.
 */
package com.galterix.formlibrary.state.form.dialog

import android.os.Parcel
import android.os.Parcelable

import com.galterix.formlibrary.model.form.field.dynamic.DatePickerField

class DateDialogState(val datePickerField: DatePickerField = DatePickerField()) : BaseDialogState() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality depends only on datePickerField, which keeps it consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateDialogState) return false

        if (datePickerField != other.datePickerField) return false

        return true
    }

    override fun hashCode(): Int {
        return datePickerField.hashCode()
    }

    override fun toString(): String {
        return "DateDialogState(datePickerField=$datePickerField)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The incoming flags are not forwarded; the field is always written with 0.
        datePickerField.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateDialogState> = object : Parcelable.Creator<DateDialogState> {
            override fun createFromParcel(`in`: Parcel): DateDialogState {
                return DateDialogState(
                    DatePickerField.CREATOR.createFromParcel(`in`)
                )
            }

            override fun newArray(size: Int): Array<DateDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
