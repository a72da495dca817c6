/*
 * A presenter that also listens to fragment lifecycle callbacks, turning them into UIEvents that
 * become new immutable states through copyCore. Every state change goes through updateState, which
 * renders the difference against the previous state before storing the new one. While a
 * PresenterFragment is resumed, bus events matching getEventFilter are delivered on the main
 * thread to onREWEvent, which moves error events into the core state. The state is saved into the
 * fragment's Bundle under its core tag and read back when the view is created, then replayed as
 * StateRestored.
 */
package com.galterix.rewandroid.presenter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.View
import com.galterix.rewandroid.error.rew_error.ConnectionError
import com.galterix.rewandroid.error.rew_error.REWError
import com.galterix.rewandroid.event.EventBus
import com.galterix.rewandroid.event.FragmentPaused
import com.galterix.rewandroid.event.FragmentResumed
import com.galterix.rewandroid.event.REWEvent
import com.galterix.rewandroid.event.ReconnectEvent
import com.galterix.rewandroid.event.StateRestored
import com.galterix.rewandroid.event.UIEvent
import com.galterix.rewandroid.event.ViewsBound
import com.galterix.rewandroid.event.error_event.DismissErrorEvent
import com.galterix.rewandroid.event.error_event.ErrorEvent
import com.galterix.rewandroid.presenter.actions.PresenterAction
import com.galterix.rewandroid.state.FragmentState
import com.galterix.rewandroid.ui.HubActivity
import com.galterix.rewandroid.ui.HubView
import com.galterix.rewandroid.ui.PresenterFragment
import com.uber.autodispose.ObservableScoper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.SafeObserver
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

abstract class HubPresenter<V : HubView, S : FragmentState<out S>> (
    val view: V,
    var curState: S
) : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * Stays null until the fragment's activity is a HubActivity, and until then the error display
     * calls in render do nothing.
     */
    var hub: HubActivity? = null
        private set
    protected val bus = EventBus.getInstance()
    protected val compositeDisposable = CompositeDisposable()

    fun updateState(newState: S) {
        // render runs before curState is replaced, so during render the property still holds the
        // previous state.
        val prevState: S = curState
        render(view, newState, prevState)
        curState = newState
    }

    /**
     * Subclasses that override this must call super to keep error showing and dismissing. The
     * error UI is touched only when rewError changes by equals.
     */
    open fun render(view: V, curState: S, prevState: S) {
        if (curState.coreState.rewError != prevState.coreState.rewError) {
            val error: REWError? = curState.coreState.rewError
            if (error != null) {
                hub?.displayError(error)
            } else {
                hub?.dismissErrorMessage()
            }
        }
    }

    fun getUIEventObserver(): Observer<UIEvent> {
        // Each call builds a new observer. Its subscription is not tracked because the lifecycle
        // events arrive through Observable.just, which completes at once.
        return SafeObserver(object : Observer<UIEvent> {
			override fun onNext(event: UIEvent) = onUIEvent(event)
			override fun onSubscribe(disposable: Disposable) {}
            override fun onError(t: Throwable) {
                Timber.e(t.message)
                t.printStackTrace()
            }
            override fun onComplete() {}
        })
    }

    open fun onUIEvent(event: UIEvent) {
        when {
            event is ViewsBound -> updateState(curState.copyCore(viewsBound = true))
            event is FragmentResumed -> updateState(curState.copyCore(fragmentResumed = true))
            event is FragmentPaused -> updateState(curState.copyCore(fragmentResumed = false))
            // The restored state replaces the whole current state, but viewsBound is taken from
            // the current state. The cast to S is unchecked.
            event is StateRestored<*> -> updateState(
                (event.restoredState as S).copyCore(viewsBound = curState.coreState.viewsBound, stateRestored = true))
        }
    }

    fun getREWEventObserver(): Observer<REWEvent<Any?>> {
        return SafeObserver(object : Observer<REWEvent<Any?>> {
            override fun onSubscribe(disposable: Disposable) {
				// Subscriptions from the bus are collected here.
				compositeDisposable.add(disposable)
            }
            override fun onNext(event: REWEvent<Any?>) = onREWEvent(event)
            override fun onError(t: Throwable) {
                Timber.e(t.message)
                t.printStackTrace()
            }
            override fun onComplete() {}

        })
    }

    open fun onREWEvent(event: REWEvent<Any?>) {
        when {
            event is ReconnectEvent -> {
                // Clears the bus's retained entry under this name as well as the error held in
                // state.
                bus.clearRetainedEvent("ErrorEvent")
                updateState(curState.copyCore(rewError = null))
            }
            event is ErrorEvent -> updateState(curState.copyCore(rewError = event.data))
            event is DismissErrorEvent -> updateState(curState.copyCore(rewError = null))
        }
    }

    /**
     * Throws ClassCastException if e is not an Exception. The error reaches the state only through
     * the bus, when an ErrorEvent passes this presenter's event filter and arrives in onREWEvent.
     */
    fun emitREWError(e: Throwable, retryCall: () -> Unit) {
        ConnectionError.Builder(e as Exception)
            .setErrorHandler(REWError.ErrorHandler.FAVORITES)
            .setRetryAction(null)
            .setIsCriticalError(false)
            .setUseDefaultText(true)
            .build().let {
                bus.send(ErrorEvent(it))
            }
    }

    open fun doAction(action: PresenterAction) {
        //Override
    }

    /**
     * Passed to the bus's toObservable to choose which events this presenter receives.
     */
    abstract fun getEventFilter(): Int

    override fun onFragmentActivityCreated(manager: FragmentManager?, fragment: Fragment?, bundle: Bundle?) {
        super.onFragmentActivityCreated(manager, fragment, bundle)
        // Any other activity type leaves hub unchanged.
        when(val activity: FragmentActivity? = fragment?.activity) {
            is HubActivity -> hub = activity
        }
    }

    override fun onFragmentResumed(manager: FragmentManager?, fragment: Fragment?) {
        super.onFragmentResumed(manager, fragment)
        if (fragment is PresenterFragment<*, *, *>) {
            // FragmentResumed is handled synchronously, before the bus subscription starts.
            Observable.just(FragmentResumed()).subscribe(getUIEventObserver())
            // A new subscription is made on every resume. It is bound to the fragment's scope,
            // which ends it, and events are handled on the main thread.
            EventBus.getInstance().toObservable(getEventFilter())
                .observeOn(Schedulers.from { Handler(Looper.getMainLooper()).post(it) })
                .to(ObservableScoper(fragment.scope))
                .subscribe(getREWEventObserver())
        }
    }

    override fun onFragmentViewCreated(manager: FragmentManager?, fragment: Fragment?, view: View?, bundle: Bundle?) {
        super.onFragmentViewCreated(manager, fragment, view, bundle)
        // Falls back to the current state when there is no Bundle or no entry under the tag, so
        // StateRestored is always sent.
        val parcelable: FragmentState<*> = bundle?.getParcelable(curState.coreState.tag) ?: curState
        Observable.just(StateRestored(parcelable)).subscribe(getUIEventObserver())
    }


    override fun onFragmentPaused(manager: FragmentManager?, fragment: Fragment?) {
        super.onFragmentPaused(manager, fragment)
        // Unlike resume, this runs for any fragment, not only PresenterFragment.
        Observable.just(FragmentPaused()).subscribe(getUIEventObserver())
    }

    override fun onFragmentSaveInstanceState(fragMan: FragmentManager, frag: Fragment, outState: Bundle) {
        // A copy with false passed for copyCore's first two parameters is saved under the tag that
        // onFragmentViewCreated reads. The Parcelable cast throws if the state does not implement
        // it.
        val state: FragmentState<*> = curState.copyCore(false, false)
        outState.putParcelable(curState.coreState.tag, state as Parcelable)
        super.onFragmentSaveInstanceState(fragMan, frag, outState)

    }
}
