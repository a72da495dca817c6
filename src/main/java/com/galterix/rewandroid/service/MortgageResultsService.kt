/*
 * Collects mortgage form answers into a string map, posts them through the account search service,
 * and hands the parsed result to the form presenter. Callers get the shared instance from
 * getService and call init with Gson and the search service before serviceRequest, then fill
 * params with setFormParams. Params persist across requests, with later keys overwriting earlier
 * ones, until resetParams replaces the map. Both outcomes report success to the presenter under
 * the same event tag; without a data field the presenter gets an empty MortgageResults.
 */
package com.galterix.rewandroid.service

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.galterix.formlibrary.events.form.FormSubmitSuccessEvent
import com.galterix.rewandroid.model.MortgageResults
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService
import com.galterix.rewandroid.presenter.MortgageFormPresenter
import com.galterix.rewandroid.util.Util
import org.androidannotations.annotations.EBean

@EBean
open class MortgageResultsService: REWService() {
    private var gson: Gson? = null
    private var accountSearchService: AccountSearchService? = null

    companion object{
        private var instance: MortgageResultsService? = null

        @JvmStatic
        fun getService(context: Context): MortgageResultsService{
            // The first call builds the instance from its context; later calls return that same
            // instance and ignore the context they pass.
            if (instance == null) instance = MortgageResultsService_.getInstance_(context)

            return instance!!
        }
    }

    var params: MutableMap<String, String> = mutableMapOf()
        private set

    fun resetParams() {
        params = mutableMapOf()
    }

    fun init(gson: Gson,
             accountSearchService: AccountSearchService) {
        this.gson = gson
        this.accountSearchService = accountSearchService
    }

    // List values contribute only their first element; an empty list (a multi-choice field left
    // empty) contributes nothing
    fun setFormParams(formParams: Map<String, Any>){
        for ((k,v) in formParams.iterator()){
            if (v is ArrayList<*>) {
                if (v.isNotEmpty()) params[k] = v[0].toString()
            } else {
                params[k] = v.toString()
            }
        }
    }

    open fun serviceRequest(formPresenter: MortgageFormPresenter) {
        // Runs the call synchronously on the calling thread; skipping init or getting a null body
        // throws through the !! operators.
        val responseBody = accountSearchService!!.submitMortgageCalculations(params).execute().body()!!
        if (responseBody.has("data")) {
            val mortgageResults = Util.jsonToJava(responseBody["data"].toString(), MortgageResults::class.java) as MortgageResults
            formPresenter.onFormSubmitSuccess(FormSubmitSuccessEvent(mortgageResults, "MortgageResultsEvent"))
        } else {
            formPresenter.onFormSubmitSuccess(FormSubmitSuccessEvent(MortgageResults(), "MortgageResultsEvent"))
        }
    }
}
