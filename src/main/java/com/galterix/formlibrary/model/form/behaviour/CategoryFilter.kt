/*
 * Decides whether a list of category strings passes a filter made of filter values, optional
 * control values and a mode, and carries that filter through Android Parcels. canAccept chooses
 * among three rules by whether control values exist and whether the mode is XOR, and each rule
 * rests on two list-overlap checks. writeToParcel and createFromParcel must keep one field order:
 * filter values, then a presence flag with the control values, then the mode.
 */
package com.galterix.formlibrary.model.form.behaviour

import android.os.Parcel
import android.os.Parcelable

class CategoryFilter(
    private val values: ArrayList<String> = arrayListOf(),
    private val _controlValues: ArrayList<String>? = arrayListOf(),
    private val type: Int = UNION
) : Parcelable {

    /**
     * A null list reads as a new empty list, so canAccept treats null and empty control values
     * alike, while equals and parceling still tell them apart.
     */
    val controlValues: ArrayList<String>
        get() =
            this._controlValues ?: arrayListOf()

    protected fun inControlValues(categories: ArrayList<String>?): Boolean {
        if (categories == null) return false

        categories.forEach {
            if (controlValues.contains(it)) return true
        }
        return false
    }

    private fun inFilterValues(categories: ArrayList<String>?): Boolean {
        if (categories == null) return false

        values.forEach {
            if (categories.contains(it)) return true
        }
        return false
    }

    /**
     * With no control values, a category passes when it shares a value with the filter values or
     * when there are no filter values, so a null category passes only if the filter values are
     * empty. Example under XOR with values [A] and control values [A, B]: [A] passes, [B] fails
     * because it misses the filter values, and null passes. With values [C] instead, [B] fails and
     * [C] passes.
     */
    fun canAccept(category: ArrayList<String>?): Boolean {
        if (controlValues.isEmpty()) {
            if (!values.isEmpty() && !inFilterValues(category)) return false
        } else if (this.type == XOR) {
            // Filter made of a single control value
            if (values.size == 1 && inControlValues(values)) {
                // Accept only categories on both the filter and the control values
                return category == null || (inFilterValues(category) && inControlValues(category))
            } else {
                // Reject categories on the control values
                return !inControlValues(category)
            }
        } else {
            // UNION, and any mode other than XOR, accepts a null category or one that overlaps
            // both the filter and the control values.
            return (category == null || (inFilterValues(category) && inControlValues(category)))
        }
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryFilter) return false

        return values == other.values &&
                _controlValues == other._controlValues &&
                type == other.type
    }

    override fun hashCode(): Int {
        var result = values.hashCode()
        result = 31 * result + (_controlValues?.hashCode() ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "CategoryFilter(values=$values, _controlValues=$_controlValues, type=$type)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(values.size)
        for (value in values) {
            parcel.writeString(value)
        }

        _controlValues?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { value -> parcel.writeString(value) }
        } ?: run {
            parcel.writeInt(0)
        }

        parcel.writeInt(type)
    }

    companion object CREATOR : Parcelable.Creator<CategoryFilter> {
        override fun createFromParcel(parcel: Parcel): CategoryFilter {
            val values = arrayListOf<String>()
            val size = parcel.readInt()
            for (i in size downTo 1) {
                values.add(parcel.readString())
            }

            var _controlValues: ArrayList<String>? = null
            if (parcel.readInt() != 0) {
                _controlValues = arrayListOf()
                var collectionSize = parcel.readInt()
                for (i in collectionSize downTo 1) {
                    _controlValues.add(parcel.readString())
                }
            }

            val result = parcel.readInt()

            return CategoryFilter(values, _controlValues, result)
        }

        override fun newArray(size: Int): Array<CategoryFilter?> {
            return arrayOfNulls(size)
        }

        val UNION = 0
        private val XOR = 1
    }
}
