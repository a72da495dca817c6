/*
 * Defines a date-picker form field that Gson fills from the JSON keys in its annotations and that
 * Android can pass through a Parcel. It extends CriterionFormField, supplying a FormInteger
 * criterion, a view holder type and a copy hook. baseCopy lets shared code derive an updated field
 * with new criterion and visibility flags. writeToParcel and CREATOR must keep exactly the same
 * field order, because createFromParcel reads values back by position only.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormInteger

data class DatePickerField(
    @SerializedName("criterion") override val _criterion: FormInteger? = FormInteger(),
    @SerializedName("mode") val mode: String = "",
    @SerializedName("name") override val name: String = "",
    @SerializedName("title") override val title: String = "",
    @SerializedName("required") override val required: Boolean = false,
    @SerializedName("disabled") override val disabled: Boolean = false,
    @SerializedName("hidden") override val hidden: Boolean = false,
    @SerializedName("category") override val _category: String? = "",
    @SerializedName("ignore") override val ignore: Boolean = false,
    @SerializedName("hint") val hint: String = "",
    @SerializedName("minuteInterval") val minuteInterval: Int = 1,
    @SerializedName("categories") override val _categories: ArrayList<String>? = arrayListOf(),
    @SerializedName("sectionHidden") override val sectionHidden: Boolean = false
): CriterionFormField<DatePickerField>(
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

    /**
     * Constant for every instance, whatever the mode or criterion.
     */
    override val viewHolderType: Int get() = 8

    /**
     * The backing _criterion can be null when the parcel flag read is 0, so this getter falls back
     * to a fresh FormInteger and callers never get null.
     */
    override val criterion: FormInteger get() = _criterion ?: FormInteger()

    /**
     * Only these four values change. A criterion that is null or not a FormInteger is dropped and
     * the current criterion kept, so passing another criterion subtype leaves the criterion
     * unchanged.
     */
    override fun baseCopy(
        criterion: BaseFormCriterion?,
        disabled: Boolean,
        hidden: Boolean,
        sectionHidden: Boolean
    ): DatePickerField =
        copy(
            _criterion = (criterion as? FormInteger ?: this.criterion),
            disabled = disabled,
            hidden = hidden,
            sectionHidden = sectionHidden
        )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A 1 or 0 presence flag precedes the nullable criterion, and the reader tests
            // readInt() != 0 before delegating to FormInteger.CREATOR.
            if (_criterion != null) {
                writeInt(1)
                _criterion.writeToParcel(dest, 0)
            } else {
                writeInt(0)
            }
            writeString(mode)
            writeString(name)
            writeString(title)
            writeInt(if (required) 1 else 0)
            writeInt(if (disabled) 1 else 0)
            writeInt(if (hidden) 1 else 0)
            // _category is written as is, and the reader uses readString() without !!, so a null
            // category survives the round trip.
            writeString(_category)
            writeInt(if (ignore) 1 else 0)
            writeString(hint)
            writeInt(minuteInterval)
            // Categories go out as flag, count, then each string, so ["a", "b"] writes 1, 2, "a",
            // "b".
            if (_categories != null) {
                writeInt(1)
                writeInt(_categories.size)
                _categories.forEach {
                    writeString(it)
                }
            } else {
                writeInt(0)
            }
            writeInt(if (sectionHidden) 1 else 0)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DatePickerField> = object : Parcelable.Creator<DatePickerField> {
            override fun createFromParcel(`in`: Parcel): DatePickerField = `in`.run {
                DatePickerField(
                    _criterion = if (readInt() != 0) FormInteger.CREATOR.createFromParcel(this) else null,
                    mode = readString()!!,
                    name = readString()!!,
                    title = readString()!!,
                    required = readInt() != 0,
                    disabled = readInt() != 0,
                    hidden = readInt() != 0,
                    _category = readString(),
                    ignore = readInt() != 0,
                    hint = readString()!!,
                    minuteInterval = readInt(),
                    _categories = if (readInt() != 0) arrayListOf<String>().apply {
                        // Counts down from the stored size purely to repeat that many reads. A
                        // size of 0 gives an empty list, unlike flag 0, which gives null.
                        for (i in readInt() downTo 1) { add(readString()!!) }
                    } else null,
                    sectionHidden = readInt() != 0
                )
            }

            // Returns a null-filled array of the requested size for the Parcelable framework.
            override fun newArray(size: Int): Array<DatePickerField?> {
                return arrayOfNulls(size)
            }
        }
    }
}
