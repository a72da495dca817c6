/*
 * Presenter action that carries a MapField for navigation to a map form; the field is set in the
 * constructor and read through a getter.
 */
package com.galterix.formlibrary.presenter.common.actions.navigation;

import com.galterix.formlibrary.model.form.field.dynamic.MapField;
import com.galterix.formlibrary.presenter.common.PresenterAction;

public class NavigateMapForm extends PresenterAction {

    private MapField mapFieldData;

    public NavigateMapForm(MapField mapFieldData) {
        this.mapFieldData = mapFieldData;
    }

    public MapField getMapFieldData() {
        return mapFieldData;
    }
}
