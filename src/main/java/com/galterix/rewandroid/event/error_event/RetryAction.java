package com.galterix.rewandroid.event.error_event;

/**
 * Implemented by whatever can retry an action that failed.
 */
public interface RetryAction {
    /**
     * Retries the failed action.
     */
    void retry();
}
