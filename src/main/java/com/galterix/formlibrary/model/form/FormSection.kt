/*
 * Groups a titled run of form fields with an optional footer and parcels it as title, name, field
 * count, the fields, then the footer.
 */
package com.galterix.formlibrary.model.form

import android.os.Parcel
import android.os.Parcelable

import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField

data class FormSection(
    val title: String? = "",
    val name: String? = "",
    val fields: ArrayList<CriterionFormField<*>> = ArrayList(),
    val footer: String? = ""
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        ArrayList<CriterionFormField<*>>().also { list ->
            repeat(parcel.readInt()) {
                // writeParcelable records each field's class name, so readParcelable can rebuild
                // the concrete CriterionFormField subtype with its own creator, loaded through
                // this class's loader.
                list.add(parcel.readParcelable<CriterionFormField<*>>(FormSection::class.java.classLoader))
            }
        },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(name)
        parcel.writeInt(fields.size)
        fields.forEach {
            parcel.writeParcelable(it, flags)
        }
        // The footer comes after the variable-length field list, so it can only be read once every
        // field has been consumed.
        parcel.writeString(footer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FormSection> {
        override fun createFromParcel(parcel: Parcel): FormSection {
            return FormSection(parcel)
        }

        override fun newArray(size: Int): Array<FormSection?> {
            return arrayOfNulls(size)
        }
    }
}
