/*
 * Loads the mortgage calculator form for one listing price, lets the user edit it and submits it
 * for mortgage results. getForm fetches the form on the io scheduler, merges any supplied params
 * into its criteria and hands it to onFormLoaded on the main thread. Field edits replace curState
 * one field at a time. submitForm sends the criteria map to MortgageResultsService with a progress
 * indicator. onFormSubmitSuccess clears that indicator and broadcasts the results as a
 * MortgageResultsEvent on the app's own event bus.
 */
package com.galterix.rewandroid.presenter

import com.galterix.formlibrary.events.form.FormEvent
import com.galterix.formlibrary.events.form.FormFieldChangedEvent
import com.galterix.formlibrary.events.form.FormSubmitSuccessEvent
import com.galterix.formlibrary.presenter.form.FormPresenter
import com.galterix.formlibrary.state.form.FormFieldState
import com.galterix.formlibrary.state.form.FormState
import com.galterix.formlibrary.ui.form.FormView
import com.galterix.rewandroid.event.MortgageResultsEvent
import com.galterix.rewandroid.model.MortgageResults
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService
import com.galterix.rewandroid.service.MortgageResultsService
import com.uber.autodispose.LifecycleScopeProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * The superclass gets a fresh FormState() as its first state and the caller's currentState as its
 * second, while UUID becomes the id that getForm stamps on its FormEvent.
 */
class MortgageFormPresenter(

    mortgageView: FormView,
    currentState: FormState,
    eventBus: EventBus,
    val UUID: String,
    private val searchService: AccountSearchService,
    private val mortgageResultsService: MortgageResultsService,
    private val scope: LifecycleScopeProvider<*>,
    private val listingPrice: Int,
    val params: Map<String, String>

) : FormPresenter(mortgageView, FormState(), currentState, eventBus, UUID) {

    private val mortgageView: FormView
    private val currentState: FormState
    private val eventBus: EventBus
    private val eventFilter: Int
    private val compositeDisposable: CompositeDisposable

    init {
        this.mortgageView = mortgageView
        this.currentState = currentState
        this.eventBus = eventBus
        this.eventFilter = 512

        loadOrRenderFields()

        com.galterix.rewandroid.event.EventBus.getInstance()

        compositeDisposable = CompositeDisposable()


    }


    override fun getForm() {
        // params is copied into a HashMap<String, Any?> so the String-valued map fits copy's
        // argument type, and the response is copied in both branches, so onFormLoaded never gets
        // the fetched object itself.
        searchService.getMortgageCalculatorForm(listingPrice)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t ->
                val map = HashMap<String, Any?>(params)
                // Only override the form's criteria when parameters were supplied
                if (map.isNotEmpty()) {
                    t.data.copy(map)
                } else {
                    t.data.copy()
                }
            }
            .subscribe({ response ->
                onFormLoaded(FormEvent(response, UUID))

            }, { e ->
                Timber.e(e.message)
                // A failed fetch is only logged, so onFormLoaded is not called and the form stays
                // as it was.
                e.printStackTrace()
            })
    }

    /**
     * Progress is shown before the request and hidden only in onFormSubmitSuccess, so a submit
     * that never succeeds leaves it visible as far as this class goes.
     */
    override fun submitForm() {
        mortgageView.showSubmittingProgress()
        val formParams = curState.formFieldState.toCriteriaMap()
        mortgageResultsService.setFormParams(formParams)
        mortgageResultsService.serviceRequest(this)
    }

    /**
     * The superclass handler runs first, and then submitResponse is cast to MortgageResults, which
     * throws if the service delivers any other type.
     */
    override fun onFormSubmitSuccess(event: FormSubmitSuccessEvent) {
        super.onFormSubmitSuccess(event)
        mortgageView.hideSubmittingProgress()

        com.galterix.rewandroid.event.EventBus.getInstance().send(
            MortgageResultsEvent(event.submitResponse as MortgageResults)
        )

    }


    /**
     * StringUtils.equals treats two nulls as equal, and events for other form ids are ignored. The
     * superclass is not called here, so this method alone builds the new curState from the updated
     * field, and it redraws the view only when updateUI is set.
     */
    override fun onFormFieldChangedEvent(event: FormFieldChangedEvent) {
        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            val field = event.fieldData
            val state: FormFieldState = curState.formFieldState.updateField(field, event.updateUI)

            curState = curState.copy(formFieldState = state)

            if (event.updateUI) {
                view?.updateFields(state)
            }

        }


    }


}
