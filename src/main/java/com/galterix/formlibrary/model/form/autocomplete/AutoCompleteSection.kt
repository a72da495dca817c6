/*
 * Groups suggestion items under an optional title and writes them to Parcels. The parcel format
 * keeps a missing item list distinct from an empty one.
 */
package com.galterix.formlibrary.model.form.autocomplete

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AutoCompleteSection(@SerializedName("title") private val _title: String? = "",
                                 @SerializedName("items") private val _items: ArrayList<AutoCompleteItem>? = ArrayList()
): Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.run {
            // A leading 1 marks a list that is present, followed by its size and items. A 0 marks
            // a null list, matching writeToParcel.
            if (readInt() != 0) {
                val size = readInt()
                ArrayList<AutoCompleteItem>(size).apply {
                    repeat(size) {
                        add(AutoCompleteItem.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
        }) {
    }

    val title get() = _title ?: ""
    /**
     * A null list reads as a fresh empty list, so count is 0 and AutoCompleteResult skips the
     * section.
     */
    val items get() = _items ?: ArrayList()
    val count get() = items.size

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_title)
        // The elvis branch runs only when _items is null, because also returns its non-null
        // receiver.
        _items?.also {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AutoCompleteSection> {
        override fun createFromParcel(parcel: Parcel): AutoCompleteSection {
            return AutoCompleteSection(parcel)
        }

        override fun newArray(size: Int): Array<AutoCompleteSection?> {
            return arrayOfNulls(size)
        }
    }
}
