/*
 * Presenter action carrying an error message for the view to show, and the message is stored as
 * given, null included.
 */
package com.galterix.formlibrary.presenter.common.actions;

import com.galterix.formlibrary.presenter.common.PresenterAction;

public final class SnackBarErrorAction extends PresenterAction {

    private String message;

    public SnackBarErrorAction(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

}
