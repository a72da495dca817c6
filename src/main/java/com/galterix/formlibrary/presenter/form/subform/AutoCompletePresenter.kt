/*
 * Runs an autocomplete sub-form. Input and request events from the bus update the state, and a
 * request calls AutoCompleteService off the main thread; the result comes back through the same
 * handler that bus results use. Selected items live in a FormHashMap criterion keyed by title.
 * Adding or removing a token clears the input and posts a sticky SubFormChangedEvent. renderState
 * shows one hint per render, chosen from the input, the searching flag and the result count, and
 * passes tokens and results to the view only when they change. Every handler ignores events whose
 * uniqueId is not this presenter's.
 */
package com.galterix.formlibrary.presenter.form.subform

import com.galterix.formlibrary.events.common.AutoCompleteRequestEvent
import com.galterix.formlibrary.events.email.AutoCompleteInputEvent
import com.galterix.formlibrary.events.form.AutoCompleteTokenEvent
import com.galterix.formlibrary.events.form.FormAutoCompleteResultEvent
import com.galterix.formlibrary.events.form.SubFormChangedEvent
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteResult
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.model.form.field.parsed.PickerConfig
import com.galterix.formlibrary.presenter.common.BasePresenter
import com.galterix.formlibrary.presenter.common.PresenterAction
import com.galterix.formlibrary.presenter.common.actions.email.AutoCompleteAction
import com.galterix.formlibrary.state.form.subform.AutoCompleteState
import com.galterix.formlibrary.ui.form.subform.autocomplete.AutoCompleteFormView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class AutoCompletePresenter(view: AutoCompleteFormView,
                            curState: AutoCompleteState,
                            bus: EventBus,
                            uniqueId: String,
                            private val autoCompleteService: AutoCompleteService) : BasePresenter<AutoCompleteFormView, AutoCompleteState>(view, AutoCompleteState(), curState, bus, uniqueId) {
    /**
     * Holds the request in flight. It is disposed before each new request, so an older response's
     * callback cannot overwrite a newer one.
     */
    private var autoCompleteDisposable: Disposable? = null

    override fun renderState(view: AutoCompleteFormView, curState: AutoCompleteState, prevState: AutoCompleteState) {
        super.renderState(view, curState, prevState)

        if (curState.autoCompleteInput.isEmpty()) {
            // A null criterion does not equal true, so it takes the else branch.
            if (curState.invokingDetailField.criterion?.isEmpty() == true) {
                view.showBeginHint()
            } else {
                // For example, three selected tokens show "3" followed by SELECTED_SUFFIX.
                view.showHint((curState.invokingDetailField.criterion as FormHashMap).value.size.toString() + BaseFormCriterion.SELECTED_SUFFIX)
            }
        } else if (curState.autoCompleteResult.initState) {
            view.showSearchingHint()
        } else if (curState.autoCompleteResult.count == 0) {
            view.showNoResults()
        } else {
            view.hideHint()
        }

        if (curState.invokingDetailField.criterion != prevState.invokingDetailField.criterion && curState.invokingDetailField.criterion is FormHashMap) {
            view.setAutoCompleteTokens(curState.invokingDetailField.criterion as FormHashMap)
        }

        // Results reach the view only after a real response has replaced the initState
        // placeholder.
        if (curState.autoCompleteResult != prevState.autoCompleteResult && !curState.autoCompleteResult.initState) {
            view.setAutoCompleteResult(curState.autoCompleteResult)
        }
    }

    override fun renderAction(view: AutoCompleteFormView, action: PresenterAction) {
        if (action is AutoCompleteAction) {
            // The request type defaults to the field name. It is replaced when the picker type is
            // a key in typeMap; for example, a PickerConfig.CITIES_STR picker sends "TYPE_CITY".
            var type = curState.invokingDetailField.name
            val detailType = curState.invokingDetailField.picker?.type ?: DetailField.DetailType.UNKNOWN
            if (typeMap.containsKey(detailType)) {
                type = typeMap[detailType] ?: ""
            }
            val map: Map<String, String> = hashMapOf("types[]" to type)
            autoCompleteDisposable?.dispose()
            // The call runs on the io scheduler with an empty location. The result is delivered on
            // the main thread and passed straight to onAutoCompleteResponseEvent, not through the
            // bus.
            autoCompleteDisposable = autoCompleteService.autocomplete(action.input, map, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { data ->
                                onAutoCompleteResponseEvent(FormAutoCompleteResultEvent(data.result, uniqueId))
                            },
                            { e ->
                                Timber.e(e.message)
                                // Errors are only logged, so the state stays at the initState
                                // placeholder and the searching hint remains.
                                e.printStackTrace()
                            }
                    )
        }
    }

    @Subscribe
    fun onAutoCompleteTokenEvent(event: AutoCompleteTokenEvent) {
        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            val currentField = curState.invokingDetailField
            val map = currentField.criterion as FormHashMap
            // Copies the map so the current state's criterion is not changed before render
            // compares the old and new states.
            val valueMap = HashMap(map.value)
            val autoCompleteItem = event.autoCompleteItem
            event.action?.let {
                when(it) {
                    // Tokens are keyed by title, so adding an existing title does nothing and
                    // removing a missing title changes nothing. A null action leaves the map as it
                    // is, but the state still re-renders and the event is still posted.
                    AutoCompleteTokenEvent.Action.ADD -> if (!valueMap.containsKey(autoCompleteItem.title)) {
                        valueMap[autoCompleteItem.title] = autoCompleteItem
                    } else {}
                    AutoCompleteTokenEvent.Action.REMOVE -> {
                        valueMap.remove(autoCompleteItem.title)
                    }
                }
            }
            val field = currentField.copy(_criterion = FormHashMap(valueMap))

            render(curState.copy(autoCompleteInput = "", invokingDetailField = field))

            // A sticky post means subscribers that register later still receive the latest field.
            bus.postSticky(SubFormChangedEvent(field))
        }
    }

    @Subscribe
    fun onAutoCompleteInputEvent(event: AutoCompleteInputEvent) {
        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            // Marks a search as pending without starting one; only a request event calls the
            // service.
            render(curState.copy(autoCompleteInput = event.input, autoCompleteResult = AutoCompleteResult(true)))
        }
    }

    @Subscribe
    fun onAutoCompleteRequestEvent(event: AutoCompleteRequestEvent) {
        // Empty requests are dropped before the id check and leave the state unchanged.
        if (event.input.isEmpty()) {
            return
        }

        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            render(curState.copy(autoCompleteInput = event.input, autoCompleteResult = AutoCompleteResult(true)))
            executeAction(AutoCompleteAction(curState.autoCompleteInput))
        }
    }

    @Subscribe
    fun onAutoCompleteResponseEvent(event: FormAutoCompleteResultEvent) {
        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            render(curState.copy(autoCompleteResult = event.autoCompleteResult))
        }
    }

    companion object {
        /**
         * These values are sent as the "types[]" request parameter.
         */
        private const val TYPE_CITY = "TYPE_CITY"
        private const val TYPE_SUBDIVISION = "TYPE_SUBDIVISION"
        private const val TYPE_ZIP = "TYPE_ZIP"

        // Maps picker types to the type names sent with an autocomplete request
        private val typeMap: HashMap<String, String> = hashMapOf(
                PickerConfig.CITIES_STR to TYPE_CITY,
                PickerConfig.SUBDIVISION_STR to TYPE_SUBDIVISION,
                PickerConfig.ZIP_STR to TYPE_ZIP
        )
    }
}
