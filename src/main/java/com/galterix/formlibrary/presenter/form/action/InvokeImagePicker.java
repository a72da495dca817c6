/*
 * Presenter action holding the View from which an image picker is requested, read back through
 * getView.
 */
package com.galterix.formlibrary.presenter.form.action;

import android.view.View;

import com.galterix.formlibrary.presenter.common.PresenterAction;

public class InvokeImagePicker extends PresenterAction {
    private View view;

    public InvokeImagePicker(View v) {
        this.view = v;
    }

    public View getView() {
        return view;
    }
}
