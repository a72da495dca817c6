/*
 * Adapts the account search network service to the form library's autocomplete contract by passing
 * each request straight through.
 */
package com.galterix.rewandroid.dagger

import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteData
import com.galterix.formlibrary.presenter.form.subform.AutoCompleteService
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService

import io.reactivex.Single

class AutoCompleteWrapper(private val service: AccountSearchService) : AutoCompleteService {

    override fun autocomplete(input : String, types : Map<String, String>, feed : String) : Single<AutoCompleteData> {
        // Arguments pass unchanged, and the returned Single is not subscribed here, so subscribing
        // stays with the caller.
        return service.autocomplete(input, types, feed)
    }

}
