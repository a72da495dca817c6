/*
 * Holds one selectable option parsed from JSON through the SerializedName keys, exposing value as
 * a non-null string even when the JSON supplies null for it, while categories may still be null.
 */
package com.galterix.formlibrary.model.form.field.parsed

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Data object that represents a selectable option.
 */
@Parcelize
data class OptionField(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("subtitle")
    val subtitle: String = "",
    @SerializedName("value")
    private val _value: String? = "",
    @SerializedName("categories")
    val categories: ArrayList<String>? = arrayListOf()
) : Parcelable {
    val value: String // If _value is null, return ""
        get() {
            return _value ?: ""
        }
}
