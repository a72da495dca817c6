/*
 * Carries an error handler value; it is not retained by default, but every EventBus filter passes
 * it whatever the mask.
 */
package com.galterix.rewandroid.event;

import com.galterix.rewandroid.error.rew_error.REWError;

public class ReconnectEvent extends REWEvent<REWError.ErrorHandler> {

    public ReconnectEvent(REWError.ErrorHandler errorHandler) {
        super(errorHandler);
    }

    @Override
    public String getEventTag() {
        return "ReconnectEvent";
    }
}
