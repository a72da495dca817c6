/*
 * Event sent to a named target that carries the text typed into an email autocomplete view, which
 * receivers read through getInput().
 */
package com.galterix.formlibrary.events.email;

import com.galterix.formlibrary.events.common.TargetedEvent;
import com.galterix.formlibrary.ui.common.views.autocomplete.EmailAutoComplete;

public class AutoCompleteInputEvent extends TargetedEvent {

    private String input;
    private EmailAutoComplete.AutoCompleteField autoCompleteField;

    /**
     * The field kind is set to UNKNOWN here because no constructor parameter supplies it.
     */
    public AutoCompleteInputEvent(String input, String target) {
        super(target);
        this.input = input;
        this.autoCompleteField = EmailAutoComplete.AutoCompleteField.UNKNOWN;
    }

    public String getInput() {
        return this.input;
    }

}
