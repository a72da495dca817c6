/*
 * Fetches autocomplete data for an input, extra request parameters and a location, as an RxJava
 * Single.
 */
package com.galterix.formlibrary.presenter.form.subform

import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteData

import io.reactivex.Single

interface AutoCompleteService {
    fun autocomplete(input: String, typeParam: Map<String, String>, location: String): Single<AutoCompleteData>
}
