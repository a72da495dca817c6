/*
 * Parcelable dialog state that pairs a name with a FormInteger time value. writeToParcel writes
 * the name and then the FormInteger, and CREATOR reads them back in the same order. The class is
 * open, so subclasses inherit this parcel layout unless they override it.
 */
package com.galterix.formlibrary.state.form.dialog

import android.os.Parcel
import android.os.Parcelable

import com.galterix.formlibrary.model.form.criterion.FormInteger

open class TimeDialogState(
    val name: String = "",
    val time: FormInteger = FormInteger(null)
) : BaseDialogState() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(name)
        // The incoming flags are ignored; the FormInteger is always written with 0.
        time.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeDialogState> =
            object : Parcelable.Creator<TimeDialogState> {
                override fun createFromParcel(parcel: Parcel): TimeDialogState {
                    return TimeDialogState(
                        parcel.readString()!!,
                        FormInteger.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(i: Int): Array<TimeDialogState?> {
                    return arrayOfNulls(i)
                }
            }
    }

}
