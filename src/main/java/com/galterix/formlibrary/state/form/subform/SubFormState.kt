/*
 * Parcelable state that only remembers which DetailField opened the sub-form.
 */
package com.galterix.formlibrary.state.form.subform

import android.os.Parcelable

import com.galterix.formlibrary.model.form.field.dynamic.DetailField

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubFormState(
    val invokingDetailField: DetailField = DetailField()
) : Parcelable
