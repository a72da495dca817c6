/*
 * Presenter action that carries a DetailField for navigation to a sub-form; the field is set once
 * in the constructor and only read afterwards.
 */
package com.galterix.formlibrary.presenter.common.actions.navigation;

import com.galterix.formlibrary.model.form.field.dynamic.DetailField;
import com.galterix.formlibrary.presenter.common.PresenterAction;

public class NavigateSubForm extends PresenterAction {

    private DetailField detailFieldData;

    public NavigateSubForm(DetailField detailFieldData) {
        this.detailFieldData = detailFieldData;
    }

    public DetailField getDetailFieldData() {
        return detailFieldData;
    }
}
