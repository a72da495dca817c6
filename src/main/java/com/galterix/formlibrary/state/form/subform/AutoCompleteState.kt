/*
 * Immutable, parcelable snapshot of an autocomplete sub-form: the typed input, its result and the
 * DetailField that opened it. The private error state is reachable only through the errorState()
 * override of BaseState.
 */
package com.galterix.formlibrary.state.form.subform

import android.os.Parcelable

import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteResult
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.state.common.BaseState
import com.galterix.formlibrary.state.common.ErrorState

import kotlinx.android.parcel.Parcelize

/**
 * UUID defaults to a fresh random value, so copy() keeps it but each new instance gets another.
 */
@Parcelize
data class AutoCompleteState(
    val autoCompleteInput: String = "",
    val autoCompleteResult: AutoCompleteResult = AutoCompleteResult(),
    val invokingDetailField: DetailField = DetailField(),
    private val errorState: ErrorState = ErrorState(),
    val UUID: String = java.util.UUID.randomUUID().toString()
) : BaseState(), Parcelable {
    override fun errorState(): ErrorState {
        return errorState
    }
}
