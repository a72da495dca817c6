/*
 * Models an image picker form field that Gson fills from JSON by the serialized names and that
 * Android passes between components as a Parcelable. Its criterion getter and baseCopy always hand
 * back a non-null FormString. writeToParcel and Creator.createFromParcel must handle fields in the
 * same order, with an int presence marker before the nullable criterion and categories.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormString

data class ImagePickerField(
    @SerializedName("criterion")
    override val _criterion: FormString? = FormString(),
    @SerializedName("categories")
    override val _categories: ArrayList<String>? = ArrayList(),

    @SerializedName("name")
    override val name: String = "",
    @SerializedName("sectionHidden")
    override val sectionHidden: Boolean = false,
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
    override val ignore: Boolean = false
) : CriterionFormField<ImagePickerField>(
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
), Parcelable {
    override val viewHolderType: Int
        get() = 10

    /**
     * Falls back to a new FormString when _criterion is null.
     */
    override val criterion: FormString
        get() = _criterion ?: FormString()

    override fun baseCopy(
        criterion: BaseFormCriterion?,
        disabled: Boolean,
        hidden: Boolean,
        sectionHidden: Boolean
    ): ImagePickerField {
        // A null criterion, or one of another BaseFormCriterion type, keeps the current criterion,
        // so the copy always carries a FormString.
        return copy(
            _criterion = (criterion as? FormString) ?: this.criterion,
            disabled = disabled,
            hidden = hidden,
            sectionHidden = sectionHidden
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 and then the criterion's own parcel data, or 0 alone for null; the reader takes
        // any non-zero value as present.
        _criterion?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }

        _categories?.let {
            parcel.writeInt(1)
            // The count comes before the entries so the reader knows how many readString calls to
            // make, e.g. 2 followed by two strings.
            parcel.writeInt(it.size)
            it.forEach { category -> parcel.writeString(category) }
        } ?: run {
            parcel.writeInt(0)
        }

        // This order must match the argument order in createFromParcel, or later values shift into
        // the wrong fields.
        parcel.writeString(name)
        // Booleans travel as 1 or 0 and are read back as != 0.
        parcel.writeInt(if (sectionHidden) 1 else 0)
        parcel.writeString(title)
        parcel.writeInt(if (required) 1 else 0)
        parcel.writeInt(if (disabled) 1 else 0)
        parcel.writeInt(if (hidden) 1 else 0)
        parcel.writeString(_category)
        parcel.writeInt(if (ignore) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ImagePickerField> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ImagePickerField {
            return ImagePickerField(
                if (parcel.readInt() != 0) {
                    FormString.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    // null entries are kept as they were written
                    val strings = ArrayList<String?>(size)
                    repeat(size) {
                        strings.add(parcel.readString())
                    }
                    strings as ArrayList<String>
                } else null,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ImagePickerField?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImagePickerField> = Creator()
    }
}
