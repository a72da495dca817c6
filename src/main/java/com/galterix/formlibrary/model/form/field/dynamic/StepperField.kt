/*
 * Describes a form field whose integer value is stepped between a minimum and a maximum, and lets
 * it travel through JSON via Gson field names and through Android Parcels. The nullable _criterion
 * holds the raw value, while the criterion getter always gives a usable FormInteger to the step
 * checks and to baseCopy. equals and hashCode cover the same set of constructor fields.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, so a change
 * to one must be mirrored in the other.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormInteger

data class StepperField(
    @SerializedName("criterion")
    override val _criterion: FormInteger?,
    @SerializedName("minValue")
    val minValue: Int,
    @SerializedName("maxValue")
    private val maxValue: Int,
    @SerializedName("stepValue")
    val stepValue: Int,
    @SerializedName("name")
    override val name: String,
    @SerializedName("title")
    override val title: String,
    @SerializedName("required")
    override val required: Boolean,
    @SerializedName("disabled")
    override val disabled: Boolean,
    @SerializedName("hidden")
    override val hidden: Boolean,
    @SerializedName("category")
    override val _category: String?,
    @SerializedName("ignore")
    override val ignore: Boolean,
    @SerializedName("hint")
    private val _hint: String?,
    @SerializedName("categories")
    override val _categories: ArrayList<String>?,
    @SerializedName("sectionHidden")
    override val sectionHidden: Boolean
) : CriterionFormField<StepperField>(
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
     * If _criterion is null, a new empty FormInteger is returned on each read and nothing is
     * stored. The null stays in _criterion, which equals, hashCode and the parcel code still see.
     */
    override val criterion: FormInteger
        get() = _criterion ?: FormInteger()

    // An unset value counts as one step away from zero.
    fun canIncrement(): Boolean {
        // With a value of 8 and maxValue 10, 8 < 10 gives true. With no value, stepValue 5 and
        // maxValue 5, the fallback 5 < 5 gives false.
        return criterion.value.takeUnless { it == null }?.let {
            it < maxValue
        } ?: (stepValue < maxValue)
    }

    fun canDecrement(): Boolean {
        // With no value, stepValue 1 and minValue 0, the fallback -1 > 0 gives false, so stepping
        // down from an unset value is blocked.
        return criterion.value.takeUnless { it == null }?.let {
            it > minValue
        } ?: (0 - stepValue > minValue)
    }

    override fun baseCopy(
        criterion: BaseFormCriterion?,
        disabled: Boolean,
        hidden: Boolean,
        sectionHidden: Boolean
    ): StepperField {
        // A criterion that is null or not a FormInteger falls back to the criterion getter rather
        // than _criterion. So a field with a null _criterion gets an empty FormInteger in the
        // copy, and that copy is not equal to the original.
        return this.copy(
            _criterion = criterion as? FormInteger ?: this.criterion,
            disabled = disabled,
            hidden = hidden,
            sectionHidden = sectionHidden
        )
    }

    /**
     * Compares the raw _criterion, so a null value and an empty FormInteger count as different
     * fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is StepperField) return false

        if (_criterion != other._criterion) return false
        if (minValue != other.minValue) return false
        if (maxValue != other.maxValue) return false
        if (stepValue != other.stepValue) return false
        if (name != other.name) return false
        if (title != other.title) return false
        if (required != other.required) return false
        if (disabled != other.disabled) return false
        if (hidden != other.hidden) return false
        if (_category != other._category) return false
        if (ignore != other.ignore) return false
        if (_hint != other._hint) return false
        if (_categories != other._categories) return false
        if (sectionHidden != other.sectionHidden) return false

        return true
    }

    /**
     * Mixes the same fields that equals compares, each folded in with a multiplier of 31. Booleans
     * count as 1 or 0 and nulls count as 0, which keeps equal fields at equal hashes.
     */
    override fun hashCode(): Int {
        var result = _criterion?.hashCode() ?: 0
        result = 31 * result + minValue
        result = 31 * result + maxValue
        result = 31 * result + stepValue
        result = 31 * result + name.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (if (required) 1 else 0)
        result = 31 * result + (if (disabled) 1 else 0)
        result = 31 * result + (if (hidden) 1 else 0)
        result = 31 * result + (_category?.hashCode() ?: 0)
        result = 31 * result + (if (ignore) 1 else 0)
        result = 31 * result + (_hint?.hashCode() ?: 0)
        result = 31 * result + (_categories?.hashCode() ?: 0)
        result = 31 * result + (if (sectionHidden) 1 else 0)
        return result
    }

    override val viewHolderType: Int
        get() = 14

    /**
     * Each nullable object or list is preceded by a presence int, 1 or 0. A list is then written
     * as its size followed by each string, and createFromParcel reads that exact layout back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        _criterion?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(minValue)
        parcel.writeInt(maxValue)
        parcel.writeInt(stepValue)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeInt(if (required) 1 else 0)
        parcel.writeInt(if (disabled) 1 else 0)
        parcel.writeInt(if (hidden) 1 else 0)
        parcel.writeString(_category)
        parcel.writeInt(if (ignore) 1 else 0)
        parcel.writeString(_hint)
        _categories?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                parcel.writeString(it)
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (sectionHidden) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StepperField> {
            // Reads in the same order writeToParcel wrote. name and title use !!, so a parcel
            // holding null in either place throws a NullPointerException.
            override fun createFromParcel(parcel: Parcel): StepperField {
                return StepperField(
                    _criterion = when (parcel.readInt()) {
                        0 -> null
                        else -> FormInteger.CREATOR.createFromParcel(parcel)
                    },
                    minValue = parcel.readInt(),
                    maxValue = parcel.readInt(),
                    stepValue = parcel.readInt(),
                    name = parcel.readString()!!,
                    title = parcel.readString()!!,
                    required = parcel.readInt() != 0,
                    disabled = parcel.readInt() != 0,
                    hidden = parcel.readInt() != 0,
                    _category = parcel.readString(),
                    ignore = parcel.readInt() != 0,
                    _hint = parcel.readString(),
                    _categories = when (parcel.readInt()) {
                        0 -> null
                        else -> {
                            // The size read here presizes the list and is then counted down to
                            // zero, adding one non-null string per step.
                            var i = parcel.readInt()
                            ArrayList<String>(i).also {
                                while (i != 0) {
                                    it.add(parcel.readString()!!)
                                    --i
                                }
                            }
                        }
                    },
                    sectionHidden = parcel.readInt() != 0
                )
            }

            // Returns an array filled with nulls, which the Parcelable.Creator contract allows.
            override fun newArray(size: Int): Array<StepperField?> {
                return arrayOfNulls(size)
            }
        }
    }
}
