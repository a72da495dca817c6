package com.galterix.formlibrary.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hannesdorfmann.fragmentargs.FragmentArgs;

import io.reactivex.disposables.CompositeDisposable;

import java.util.UUID;

public abstract class BaseFragment extends Fragment {

    protected CompositeDisposable baseDisposables = new CompositeDisposable();
    /**
     * Random per instance, so a fragment recreated by the system gets a new value.
     */
    private String UID = UUID.randomUUID().toString();

    public abstract String getFragmentTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the FragmentArgs-annotated fields from getArguments before subclass onCreate code
        // runs.
        FragmentArgs.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes every subscription tied to the view and keeps the composite for the next view.
        baseDisposables.clear();
    }

    /***
     * ONLY trigger this if you want some custom actions to occur when the user hits the toolbar back button.
     * If not sure - ignore this function
     */
    protected void onToolbarBackPressed() {

        // pass down to the BaseDialogFragment
        if (getParentFragment() instanceof BaseDialogFragment) {
            ((BaseDialogFragment)getParentFragment()).onToolbarBackPressed();
        }
    }
}
