/*
 * Describes a multi-line text form field whose properties Gson fills from JSON keys and which
 * Android can pass between components as a Parcelable. The shared field flags go up to
 * CriterionFormField, and baseCopy lets that base type get an updated copy without knowing this
 * subclass. writeToParcel and CREATOR.createFromParcel must handle the same values in the same
 * order, because a Parcel is read back strictly in sequence.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormString

data class TallTextField(
    @SerializedName("criterion")
    override val _criterion: FormString? = FormString(),

    @SerializedName("hint") val hint: String = "",
    @SerializedName("placeholder") val placeholder: String = "",
    @SerializedName("autocorrect") private val autocorrect: Boolean = true,
    @SerializedName("capitalize") private val capitalize: Boolean = true,
    @SerializedName("clearButton") private val clearButton: Boolean = true,
    @SerializedName("keyboardType") private val keyboardType: String = KEYBOARD_TYPE_DEFAULT,

    @SerializedName("minHeight") val minHeight: Int = 0,

    @SerializedName("name")
    override val name: String = "",
    @SerializedName("title")
    override val title: String = "",
    @SerializedName("required")
    override val required: Boolean = false,
    @SerializedName("disabled")
    override val disabled: Boolean = false,
    @SerializedName("hidden")
    override val hidden: Boolean = false,
    @SerializedName("category")
    override val _category: String? = "",

    @SerializedName("ignore")
    override val ignore: Boolean = false,
    @SerializedName("categories")
    override val _categories: ArrayList<String>? = ArrayList(),
    @SerializedName("sectionHidden")
    override val sectionHidden: Boolean = false
) : CriterionFormField<TallTextField>(
    _criterion,
    _categories,
    name,
    sectionHidden,
    title,
    required,
    disabled,
    hidden,
    _category,
    ignore
),
    Parcelable {

    /**
     * _criterion is nullable, so a null value gives a fresh empty FormString here instead of null.
     */
    override val criterion: FormString get() {
        return _criterion ?: FormString()
    }

    override fun baseCopy(
        criterion: BaseFormCriterion?,
        disabled: Boolean,
        hidden: Boolean,
        sectionHidden: Boolean
    ): TallTextField {
        // A criterion that is not a FormString, or is null, is ignored and the current criterion
        // is kept. For example, baseCopy(null, true, false, false) keeps the criterion and only
        // changes the three flags.
        return copy(
            _criterion = if (criterion is FormString) criterion else this.criterion,
            disabled = disabled,
            hidden = hidden,
            sectionHidden = sectionHidden
        )
    }

    override val viewHolderType: Int get() = 4

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 or 0 marks whether a criterion follows, and createFromParcel reads that
        // marker before deciding to read a FormString.
        if (_criterion != null) {
            parcel.writeInt(1)
            _criterion.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(hint)
        parcel.writeString(placeholder)
        // Booleans are stored as 1 or 0 and read back with != 0.
        parcel.writeInt(if (autocorrect) 1 else 0)
        parcel.writeInt(if (capitalize) 1 else 0)
        parcel.writeInt(if (clearButton) 1 else 0)
        parcel.writeString(keyboardType)
        parcel.writeInt(minHeight)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeInt(if (required) 1 else 0)
        parcel.writeInt(if (disabled) 1 else 0)
        parcel.writeInt(if (hidden) 1 else 0)
        // _category may be null; writeString accepts null, and the reader calls readString without
        // !! at this position.
        parcel.writeString(_category)
        parcel.writeInt(if (ignore) 1 else 0)
        // The list is written as a presence flag, then its size, then each element. For example,
        // ["a","b"] becomes 1, 2, "a", "b", and a null list becomes a single 0.
        if (_categories != null) {
            parcel.writeInt(1)
            parcel.writeInt(_categories.size)
            for (i in 0 until _categories.size) {
                parcel.writeString(_categories[i])
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (sectionHidden) 1 else 0)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TallTextField> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): TallTextField {
            // Arguments are positional and follow the constructor order, which matches the write
            // order above. The !! reads are at positions that writeToParcel fills from
            // non-nullable strings.
            return TallTextField(
                if (parcel.readInt() != 0) FormString.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.let {
                    // Reads the flag, size and elements in the order writeToParcel wrote them.
                    if (it.readInt() != 0) {
                        val size = it.readInt()
                        // Elements are read as they were written, without a null check
                        val categories = ArrayList<String?>(size)
                        for (i in 0 until size) {
                            categories.add(it.readString())
                        }
                        categories as ArrayList<String>
                    } else null
                },
                (parcel.readInt() != 0)
            )
        }

        /**
         * Used by the Parcelable framework to allocate arrays of this type.
         */
        override fun newArray(size: Int): Array<TallTextField?> {
            return arrayOfNulls(size)
        }
    }
}
