/*
 * Ties a presenter to the fragment lifecycle callbacks of the host activity's support
 * FragmentManager, and gives subclasses an AutoDispose scope bound to this fragment's own
 * lifecycle.
 */
package com.galterix.rewandroid.ui;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.galterix.rewandroid.event.UIEvent;
import com.galterix.rewandroid.presenter.HubPresenter;
import com.galterix.rewandroid.state.FragmentState;
import com.uber.autodispose.LifecycleScopeProvider;
import com.uber.autodispose.ObservableScoper;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public abstract class PresenterFragment<V extends HubView, P extends HubPresenter, S extends FragmentState> extends HubFragment {

    protected P presenter;
    public LifecycleScopeProvider<Lifecycle.Event> scope;
    public ObservableScoper<UIEvent> UIEventAutoDispose;

    @Override
    public void onAttach(Context context) {
        // presenter is read right after this call, so it must already be assigned. Passing false
        // registers for that manager's own fragments, not nested child fragments, and the
        // presenter then hears about every such fragment, not just this one.
        super.onAttach(context);
        // Register presenter with Fragment LifeCycles
        getActivity().getSupportFragmentManager().registerFragmentLifecycleCallbacks(presenter, false);


        // The scope follows this fragment's lifecycle, so streams wrapped with UIEventAutoDispose
        // are disposed at the matching end event.
        scope = AndroidLifecycleScopeProvider.from(this);
        // AutoDispose processing for Observables
        UIEventAutoDispose = new ObservableScoper<>(scope);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration made on each attach.
        super.onDestroy();
        // Unregister presenter with Fragment LifeCycles
        getActivity().getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(presenter);
    }

}
