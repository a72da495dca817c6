/*
 * Models a form field where users pick weekdays, holding a string-array criterion and the common
 * field flags that the constructor passes on to CriterionFormField. The base class gets its
 * criterion, view holder type and baseCopy from here, while writeToParcel and the CREATOR
 * companion move the field through a Parcel. Those two must stay in step: values go in a fixed
 * order, and each nullable member is preceded by a 1 or 0 presence int.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormStringArray

/**
 * Weekday Picker
 *
 * This field allows users to pick any number of weekdays that apply
 *
 * - ViewHolderType = 13
 */
data class WeekdayPickerField (
    @SerializedName("criterion") override val _criterion: FormStringArray? = FormStringArray(),
    @SerializedName("categories") override val _categories: ArrayList<String>? = arrayListOf(),
    @SerializedName("name") override val name: String = "",
    @SerializedName("sectionHidden") override val sectionHidden: Boolean = false,
    @SerializedName("title") override val title: String = "",
    @SerializedName("required") override val required: Boolean = false,
    @SerializedName("disabled") override val disabled: Boolean = false,
    @SerializedName("hidden") override val hidden: Boolean = false,
    @SerializedName("category") override val _category: String = "",
    @SerializedName("ignore") override val ignore: Boolean = false
) : CriterionFormField<WeekdayPickerField>(_criterion, _categories, name, sectionHidden, title, required, disabled, hidden, _category, ignore), Parcelable {

    /**
     * Falls back to a new empty FormStringArray when the parsed criterion is null.
     */
    override val criterion get() = _criterion ?: FormStringArray()

    override val viewHolderType: Int get() = 13

    /**
     * Only a FormStringArray replaces the criterion; null or another criterion type keeps the
     * current one, so a field whose _criterion was null comes out holding an empty
     * FormStringArray.
     */
    override fun baseCopy(criterion: BaseFormCriterion?, disabled: Boolean, hidden: Boolean, sectionHidden: Boolean): WeekdayPickerField {
        return this.copy(_criterion = (criterion as? FormStringArray) ?: this.criterion, disabled = disabled, hidden = hidden, sectionHidden = sectionHidden)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            _criterion?.let {
                writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: run {
                writeInt(0)
            }
            // Categories go out as flag, count, then each string; an empty list writes 1 and 0 and
            // reads back as an empty list, not null.
            _categories?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach(parcel::writeString)
            } ?: run {
                writeInt(0)
            }
            writeString(name)
            writeInt(if (sectionHidden) 1 else 0)
            writeString(title)
            writeInt(if (required) 1 else 0)
            writeInt(if (disabled) 1 else 0)
            writeInt(if (hidden) 1 else 0)
            writeString(_category)
            writeInt(if (ignore) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WeekdayPickerField> {

        override fun createFromParcel(parcel: Parcel): WeekdayPickerField {
            with(parcel) {
                // Arguments are evaluated left to right, so the reads consume the Parcel in the
                // order writeToParcel wrote it; reordering either side shifts every later value.
                return WeekdayPickerField(
                    if (readInt() != 0) {
                        FormStringArray.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    if (readInt() != 0) {
                        (1..readInt()).mapTo(arrayListOf()) {
                            readString()
                        }
                    } else {
                        null
                    },
                    readString(),
                    readInt() != 0,
                    readString(),
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    readString(),
                    readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<out WeekdayPickerField?> {
            return arrayOfNulls(size)
        }

    }

}
