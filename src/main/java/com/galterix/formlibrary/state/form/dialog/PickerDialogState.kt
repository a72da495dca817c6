/*
 * Parcelable dialog state that wraps one OptionPickerField. Its parcel form is only that field,
 * and the companion object named CREATOR reads it back.
 */
package com.galterix.formlibrary.state.form.dialog

import android.os.Parcel
import android.os.Parcelable

import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField

open class PickerDialogState(val optionPickerField: OptionPickerField = OptionPickerField()) : BaseDialogState() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        optionPickerField.writeToParcel(parcel, 0)
    }

    /**
     * Because the companion is named CREATOR, Kotlin exposes it as the static CREATOR field that
     * Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<PickerDialogState> {
        override fun createFromParcel(parcel: Parcel): PickerDialogState {
            return PickerDialogState(OptionPickerField.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PickerDialogState?> {
            return arrayOfNulls(size)
        }
    }
}
