package com.galterix.rewandroid.event.state_event;

import com.galterix.rewandroid.event.REWEvent;

/**
 * Used to know when we have specific changes in our state.
 */
public abstract class StateEvent<T> extends REWEvent<T> {

    /**
     * Both constructors default to not retained; subclasses opt in by setting it after super().
     */
    public StateEvent(T data) {
        super(data);
        this.setIsRetained(false);
    }

    public StateEvent() {
        this.setIsRetained(false);
    }

}
