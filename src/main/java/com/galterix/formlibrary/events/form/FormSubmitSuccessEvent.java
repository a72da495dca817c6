/*
 * Targeted event signalling a successful form submission, and because the response is typed as
 * Object, receivers must cast it themselves.
 */
package com.galterix.formlibrary.events.form;

import com.galterix.formlibrary.events.common.TargetedEvent;

public class FormSubmitSuccessEvent extends TargetedEvent {

    private Object submitResponse;

    public FormSubmitSuccessEvent(Object submitResponse, String target) {
        super(target);
        this.submitResponse = submitResponse;
    }

    public Object getSubmitResponse() {
        return submitResponse;
    }
}
