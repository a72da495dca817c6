/*
 * Holds a view and the current state for a screen, draws state changes on the view, and turns
 * error events from the bus into error states. Each render passes the new and the previous state
 * to renderState, then stores the new one. The constructor renders its curState argument once,
 * against initState. onResume registers with the bus, onPause unregisters, and onDestroy drops the
 * view so later renders only update state.
 */
package com.galterix.formlibrary.presenter.common

import com.galterix.formlibrary.events.bus.UpdateFragmentEvent
import com.galterix.formlibrary.events.common.RequestErrorEvent
import com.galterix.formlibrary.events.common.UnexpectedEvent
import com.galterix.formlibrary.exception.RequestException
import com.galterix.formlibrary.state.common.BaseState
import com.galterix.formlibrary.state.common.ErrorState
import com.galterix.formlibrary.ui.common.PresenterView

import io.reactivex.disposables.CompositeDisposable

import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BasePresenter<T : PresenterView, S : BaseState>(
        view: T?,
        initState: S,
        curState: S,
        val bus: EventBus,
        uniqueId: String) {
    private val baseDisposables = CompositeDisposable()
    var view: T? = view
        private set
    var curState: S = initState
        protected set
    lateinit var uniqueId: String

    init {
        this.uniqueId = uniqueId
        render(curState)
    }

    fun render(state: S) {
        // With no view, the state is still stored below, so the next render compares against it.
        if (view != null) {
            renderState(view!!, state, curState)
        }
        // Assigned after renderState so that subclasses can still read the previous state through
        // the curState property.
        curState = state
    }

    fun executeAction(action: PresenterAction) {
        if (view != null) {
            renderAction(view!!, action)
        }
    }

    open fun renderState(view: T, curState: S, prevState: S) {
        // Only a change of the error flag touches the view; a new message while already in error
        // shows nothing.
        if (curState.errorState().error != prevState.errorState().error) {
            if (curState.errorState().error) {
                // Non-empty details win over the message.
                view.showError(if (curState.errorState().details.isEmpty())
                    curState.errorState().message
                else
                    curState.errorState().details)
            } else {
                view.hideError()
            }
        }
    }

    open fun onResume() {
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    open fun onPause() {
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
        if (!baseDisposables.isDisposed) {
            baseDisposables.dispose()
        }
    }

    fun onDestroy() {
        view = null
    }

    @Subscribe
    fun onRequestErrorEvent(event: RequestErrorEvent) {
        // The null-safe comparison picks out events for this presenter; two null ids also match.
        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            var errorState = this.curState.errorState().copy(error = true, requestDataClass = event.requestDataClass)
            errorState = when (event.ioException) {
                is RequestException -> {
                    val exception = event.ioException
                    errorState.copy(details = exception.details, message = exception.customMessage)
                }
                else -> errorState.copy(message = event.ioException.message ?: "")
            }
            onError(errorState)
        }
    }

    @Subscribe
    fun onUnexpectedEvent(event: UnexpectedEvent) {
        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            // Only the flag and requestDataClass change; message and details carry over from the
            // current error state.
            val errorState = curState.errorState().copy(error = true, requestDataClass = event.requestDataClass)
            onError(errorState)
        }
    }

    /**
     * Does nothing by default, so error events change nothing unless a subclass overrides this.
     */
    open fun onError(errorState: ErrorState) {}

    abstract fun renderAction(view: T, action: PresenterAction)

    /**
     * Because it is sticky, the last posted event is delivered as soon as onResume registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    open fun updateFragment(updateFragmentEvent: UpdateFragmentEvent) {

    }
}
