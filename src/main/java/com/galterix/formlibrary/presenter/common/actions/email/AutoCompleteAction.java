/*
 * Presenter action that passes typed autocomplete input on to the view.
 */
package com.galterix.formlibrary.presenter.common.actions.email;

import com.galterix.formlibrary.presenter.common.PresenterAction;
import com.galterix.formlibrary.ui.common.views.autocomplete.EmailAutoComplete;

public class AutoCompleteAction extends PresenterAction {

    private String input;
    private EmailAutoComplete.AutoCompleteField autoCompleteField;

    /**
     * Only the input is supplied, so the field kind starts as UNKNOWN.
     */
    public AutoCompleteAction(String input) {
        this.input = input;
        autoCompleteField = EmailAutoComplete.AutoCompleteField.UNKNOWN;
    }

    public String getInput() {
        return this.input;
    }
}
