/*
 * View contract for the autocomplete sub-form. It receives a search result or a token map. It
 * switches among no-results, searching, begin, custom-error and hidden hint states.
 */
package com.galterix.formlibrary.ui.form.subform.autocomplete;

import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteResult;
import com.galterix.formlibrary.model.form.criterion.FormHashMap;
import com.galterix.formlibrary.ui.common.PresenterView;

public interface AutoCompleteFormView extends PresenterView {

    void setAutoCompleteResult(
              AutoCompleteResult result
    );

    void setAutoCompleteTokens(FormHashMap map);

    void showNoResults();
    void showSearchingHint();
    void showBeginHint();
    void showHint(String error);
    void hideHint();

}
