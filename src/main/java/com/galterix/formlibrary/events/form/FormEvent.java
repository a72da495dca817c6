/*
 * Targeted event that delivers a FormResponse to the receiver matching the target string, and the
 * response is stored exactly as passed, null included.
 */
package com.galterix.formlibrary.events.form;

import com.galterix.formlibrary.events.common.TargetedEvent;
import com.galterix.formlibrary.model.form.FormResponse;

public class FormEvent extends TargetedEvent {

    private FormResponse formResponse;

    public FormEvent(FormResponse formResponse, String target) {
        super(target);
        this.formResponse = formResponse;
    }

    public FormResponse getFormResponse() {
        return formResponse;
    }
}
