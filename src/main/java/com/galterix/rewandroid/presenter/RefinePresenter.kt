/*
 * Drives a refine-search form that keeps a DynamicSearch in step with the form fields and reruns
 * the search on every change. Field and sub-form edits rebuild the search parameters from the form
 * and call executeSearch. After a FragmentResumed UI event, the presenter subscribes to the app
 * event bus, and onREWEvent handles three kinds of event. Loading events replace the search and
 * mark it as loading, result events store the count and clear the loading flag, and refine events
 * edit the parameters or shape directly and search again. Loading state and result count travel in
 * FormState.extraState as a RefineSearchState, and renderState draws them by comparing the current
 * and previous states.
 */
package com.galterix.rewandroid.presenter

import com.galterix.formlibrary.events.form.FormEvent
import com.galterix.formlibrary.events.form.FormFieldChangedEvent
import com.galterix.formlibrary.events.form.SubFormChangedEvent
import com.galterix.formlibrary.presenter.form.FormPresenter
import com.galterix.formlibrary.state.form.FormState
import com.galterix.formlibrary.ui.form.FormView
import com.galterix.formlibrary.utils.form.convert.setCriteria
import com.galterix.rewandroid.event.FragmentResumed
import com.galterix.rewandroid.event.REWEvent
import com.galterix.rewandroid.event.RefineSearchEvent
import com.galterix.rewandroid.event.UIEvent
import com.galterix.rewandroid.event.service_events.SearchLoadingEvent
import com.galterix.rewandroid.event.service_events.SearchResultEvent
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch
import com.galterix.rewandroid.model.search.dynamic_search.SearchParameters
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData
import com.galterix.rewandroid.model.search.dynamic_search.shape.UndefinedShape
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService
import com.galterix.rewandroid.service.SearchResultsService
import com.galterix.rewandroid.state.RefineSearchState
import com.galterix.rewandroid.ui.refine.RefineView
import com.galterix.rewandroid.util.containsIgnoreCase
import com.galterix.rewandroid.util.toSearchParameters
import com.uber.autodispose.LifecycleScopeProvider
import com.uber.autodispose.ObservableScoper

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.SafeObserver
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class RefinePresenter(

    refineView: RefineView,
    currentState: FormState,
    eventBus: EventBus,
    val UUID: String,
    private val searchService: AccountSearchService,
    private val searchResultsService: SearchResultsService,
    private val scope: LifecycleScopeProvider<*>

) : FormPresenter(refineView, FormState(), currentState, eventBus, UUID) {
    private val refineView: RefineView
    private val currentState: FormState
    private val eventBus: EventBus
    var search: DynamicSearch = DynamicSearch()
        private set
    private val eventFilter: Int
    protected val compositeDisposable: CompositeDisposable

    init {
        this.refineView = refineView
        this.currentState = currentState
        this.eventBus = eventBus

        loadOrRenderFields()
        eventFilter = 48
        compositeDisposable = CompositeDisposable()
    }

    /**
     * A null extraState yields a default RefineSearchState, and any other non-RefineSearchState
     * value makes the cast throw.
     */
    fun refineState(state: FormState): RefineSearchState {
        return if (state.extraState != null) {
            state.extraState as RefineSearchState

        } else {
            RefineSearchState()
        }
    }

    /**
     * Work is done only on change: if searchLoading goes from false to true, showSearchLoading and
     * onSearchUpdated each run once, and rendering the same flag again does nothing.
     * onSearchUpdated fires only when the loading flag flips, not when the count changes.
     */
    override fun renderState(view: FormView, curState: FormState, prevState: FormState) {

        super.renderState(view, curState, prevState)

        // Throws if a FormView other than a RefineView is passed in.
        val refineView = view as RefineView
        val curRefineState = refineState(curState)
        val oldRefineState = refineState(prevState)

         if (curRefineState.searchLoading != oldRefineState.searchLoading) {
            if (curRefineState.searchLoading) {
                refineView.showSearchLoading()
            } else {
                refineView.hideSearchLoading()
            }

            refineView.onSearchUpdated(search)
        }

        if (curRefineState.searchResultCount != oldRefineState.searchResultCount) {
            refineView.setSearchResultsCount(curRefineState.searchResultCount)
        }
    }



    /**
     * Unlike the mortgage form, the criteria of the current search are always copied in, even when
     * they are empty, so a reloaded form shows the search that is already held.
     */
    override fun getForm() {
        searchService.refineSearchForm
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t ->
                val map = HashMap<String, Any?>(search.searchParameters.toRawCriteria())
                t.data.copy(map)
            }
            .subscribe({ response ->
                onFormLoaded(FormEvent(response, UUID))

            }, { e ->
                Timber.e(e.message)
                e.printStackTrace()
            })
    }

    /**
     * The superclass runs first, so curState already holds the edited field. The parameters are
     * then built onto an empty SearchParameters rather than the existing ones.
     */
    override fun onFormFieldChangedEvent(event: FormFieldChangedEvent) {
        super.onFormFieldChangedEvent(event)

        search.searchParameters = curState.formFieldState.toSearchParameters(SearchParameters())
        executeSearch()
    }

    override fun onSubFormChangedEvent(event: SubFormChangedEvent) {
        super.onSubFormChangedEvent(event)

        search.searchParameters = curState.formFieldState.toSearchParameters(SearchParameters())
        executeSearch()
    }

    /**
     * Searches run on each field change, so there is no separate submit step.
     */
    override fun submitForm() {
        //do nothing
    }

    /**
     * Hands the current search to the service and asks it to run the request now rather than
     * later.
     */
    fun executeSearch() {
        searchResultsService.setSearch(search)
        searchResultsService.executeRequestImmediately()
    }


    /**
     * The getter builds a new SafeObserver on each access, and its onSubscribe keeps no
     * disposable. Errors are only logged.
     */
    val uIEventObserver: Observer<UIEvent>
        get() {
            return SafeObserver(object : Observer<UIEvent> {
                override fun onSubscribe(disposable: Disposable) {
                }

                override fun onNext(event: UIEvent) {
                    onUIEvent(event)
                }

                override fun onError(t: Throwable) {
                    Timber.e(t.message)
                    t.printStackTrace()
                }

                override fun onComplete() {

                }
            })
        }


    /**
     * Only FragmentResumed starts a subscription, and each such event adds another one.
     * ObservableScoper ties each subscription to scope, so it ends with that lifecycle, and events
     * are delivered on the main thread where render runs.
     */
    fun onUIEvent(event: UIEvent) {
        if (event is FragmentResumed) {
            com.galterix.rewandroid.event.EventBus.getInstance().toObservable(eventFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(ObservableScoper(scope))
                .subscribe(REWEventObserver)
        }

    }

    /**
     * Every subscription's disposable is added to compositeDisposable, and each access to the
     * getter returns a new observer.
     */
    val REWEventObserver: Observer<REWEvent<Any?>>
        get() {
            return SafeObserver<REWEvent<Any?>>(object : Observer<REWEvent<Any?>> {
                override fun onSubscribe(disposable: Disposable) {
                    compositeDisposable.add(disposable)
                }

                override fun onNext(event: REWEvent<Any?>) {
                    onREWEvent(event)
                }

                override fun onError(t: Throwable) {
                    Timber.e(t.message)
                    t.printStackTrace()
                }

                override fun onComplete() {

                }
            })
        }

    fun onREWEvent(event: REWEvent<Any?>) {
        if (event is SearchLoadingEvent) {
            val searchLoadingEvent = event as SearchLoadingEvent
            // The loaded search replaces the held one, so later refine edits and executeSearch
            // work on it.
            search = searchLoadingEvent.data

            var searchState = refineState(curState).copy(searchLoading = true)
            var formState = curState.formFieldState
            // sync the existing form fields with the loaded search criteria
            if (!(curState.formFieldState.isEmpty())) {
                formState = curState.formFieldState.setCriteria(
                    HashMap<String, Any>(search.searchParameters.toRawCriteria())
                )
            }


            // The field sync and the loading flag go into one render, so renderState sees a single
            // transition.
            render(
                curState.copy(
                    formFieldState = formState,
                    extraState = searchState
                )
            )

        } else if (event is SearchResultEvent) {
            val searchResultEvent = event

            // A null result counts as zero.
            val resultsCount = if (searchResultEvent.data != null) {
                searchResultEvent.data.total
            } else {
                0
            }

            // For example, a result with total 42 turns loading off and sets the count to 42.
            // renderState then calls hideSearchLoading, onSearchUpdated and
            // setSearchResultsCount(42).
            var searchState = refineState(curState).copy(
                searchLoading = false,
                searchResultCount = resultsCount
            )

            render(curState.copy(extraState = searchState))

        } else if (event is RefineSearchEvent) {

            val searchUpdateEvent = event
            val data = searchUpdateEvent.data

            // Deleting the map shape leaves the parameters untouched, but the search still runs
            // again below.
            if (data.isDeleteMapShape) {
                search.searchShape = UndefinedShape()

            } else {

                val parameters = search.searchParameters

                // REMOVE drops one key/value pair. ADD appends only when no existing value matches
                // case-insensitively, so an existing "Condo" blocks adding "condo". Any other type
                // overwrites the key through setParameter.
                if (data.type == SearchUpdateData.actionType.REMOVE) {
                    parameters.removeParameter(data.parameterKey, data.parameterValue)
                } else {
                    if (data.type == SearchUpdateData.actionType.ADD) {
                        if (!parameters.getParameter(data.parameterKey).containsIgnoreCase(
                                data.parameterValue
                            )
                        ) {
                            parameters.addParameter(data.parameterKey, data.parameterValue)
                        }
                    } else {
                        parameters.setParameter(data.parameterKey, data.parameterValue)
                    }
                }

                search.searchParameters = parameters
            }


            // This runs for shape deletion and for parameter edits alike, so every refine event
            // triggers a new search.
            executeSearch()
        }
    }



}
