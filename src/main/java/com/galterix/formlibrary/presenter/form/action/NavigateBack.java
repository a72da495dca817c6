/*
 * Presenter action with no data that signals a back navigation.
 */
package com.galterix.formlibrary.presenter.form.action;

import com.galterix.formlibrary.presenter.common.PresenterAction;

public class NavigateBack extends PresenterAction {

    public NavigateBack() {
    }
}
