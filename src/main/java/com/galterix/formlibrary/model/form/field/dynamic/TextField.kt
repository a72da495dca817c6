/*
 * Holds one text input field of a form, filled from JSON through the Gson keys and handing its
 * shared settings to the CriterionFormField base. It also goes through an Android Parcel:
 * writeToParcel writes every property in a fixed order, and the Parcel constructor reads them back
 * in that same order. Any property added or moved must change both places alike. baseCopy lets the
 * base class get a changed copy without knowing this subclass.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormString

data class TextField(
    @SerializedName("criterion")
    override val _criterion: FormString? = FormString(),

    @SerializedName("name")
    override val name: String = "",

    @SerializedName("title")
    override val title: String = "",

    @SerializedName("required")
    override val required: Boolean = false,

    @SerializedName("disabled")
    override val disabled: Boolean = false,

    @SerializedName("formatType")
    val formatType: String? = "",

    @SerializedName("textAlign")
    val textAlign: String? = "",

    @SerializedName("hidden")
    override val hidden: Boolean = false,

    @SerializedName("category")
    override val _category: String? = "",

    @SerializedName("ignore")
    override val ignore: Boolean = false,

    @SerializedName("hint")
    val hint: String? = "",

    @SerializedName("placeholder")
    val placeholder: String? = "",

    @SerializedName("autocorrect")
    private val autocorrect: Boolean = true,

    @SerializedName("capitalize")
    private val capitalize: Boolean = true,

    @SerializedName("secure")
    val secure: Boolean = false,

    @SerializedName("clearButton")
    private val clearButton: Boolean = true,

    @SerializedName("keyboardType")
    val keyboardType: String = CriterionFormField.KEYBOARD_TYPE_DEFAULT,

    @SerializedName("categories")
    override val _categories: ArrayList<String>? = ArrayList(),

    @SerializedName("sectionHidden")
    override val sectionHidden: Boolean = false

) : CriterionFormField<TextField>(_criterion, _categories, name, sectionHidden, title, required, disabled, hidden, _category, ignore), Parcelable {

    // A null _criterion falls back to a new FormString, so callers never get null here.
    override val criterion get() = _criterion ?: FormString()

    override val viewHolderType get() = 7

    // A criterion that is null or not a FormString is ignored and the current one kept; every
    // other property comes over unchanged through copy.
    override fun baseCopy(criterion: BaseFormCriterion?, disabled: Boolean, hidden: Boolean, sectionHidden: Boolean) =
        copy(_criterion = criterion as? FormString ?: this.criterion, disabled = disabled, hidden = hidden, sectionHidden = sectionHidden)

    // Reads values in the exact order writeToParcel writes them, with booleans as ints where any
    // nonzero value is true. The !! on name, title and keyboardType throws if the parcel holds a
    // null string there.
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(TextField::class.java.classLoader),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        // presence flag, then the size and each entry
        if (parcel.readInt() != 0) {
            // For example, the ints 1 and 2 and then the strings "a" and "b" give ["a", "b"],
            // while a leading 0 gives null. This keeps a null list apart from an empty one.
            val size = parcel.readInt()
            // Entries are read as nullable strings and then cast without a check, which is why the
            // constructor suppresses the warning.
            ArrayList<String?>(size).apply {
                repeat(size) { add(parcel.readString()) }
            } as ArrayList<String>
        } else {
            null
        },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Any change to this order needs the same change in the Parcel constructor.
        parcel.writeParcelable(_criterion, flags)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeInt(if (required) 1 else 0)
        parcel.writeInt(if (disabled) 1 else 0)
        parcel.writeString(formatType)
        parcel.writeString(textAlign)
        parcel.writeInt(if (hidden) 1 else 0)
        parcel.writeString(_category)
        parcel.writeInt(if (ignore) 1 else 0)
        parcel.writeString(hint)
        parcel.writeString(placeholder)
        parcel.writeInt(if (autocorrect) 1 else 0)
        parcel.writeInt(if (capitalize) 1 else 0)
        parcel.writeInt(if (secure) 1 else 0)
        parcel.writeInt(if (clearButton) 1 else 0)
        parcel.writeString(keyboardType)
        // The local copy lets the null check smart-cast the property.
        val categories = _categories
        if (categories != null) {
            parcel.writeInt(1)
            parcel.writeInt(categories.size)
            for (category in categories) {
                parcel.writeString(category)
            }
        } else {
            parcel.writeInt(0)
        }
        // Written last because it is the last constructor argument.
        parcel.writeInt(if (sectionHidden) 1 else 0)
    }

    // 0 marks that no special objects, such as file descriptors, are written.
    override fun describeContents() = 0

    // Android looks for a Creator named CREATOR to rebuild instances and arrays of this class.
    companion object CREATOR : Parcelable.Creator<TextField> {
        override fun createFromParcel(parcel: Parcel): TextField {
            return TextField(parcel)
        }

        override fun newArray(size: Int): Array<TextField?> {
            return arrayOfNulls(size)
        }
    }
}
