/*
 * Non-retained state event that carries an Integer position and reports the tag
 * "PhotoPositionEvent".
 */
package com.galterix.rewandroid.event.state_event;

public class PhotoPositionEvent extends StateEvent <Integer> {

    public PhotoPositionEvent(Integer data) {
        super(data);
    }

    @Override
    public String getEventTag() {
        return "PhotoPositionEvent";
    }
}
