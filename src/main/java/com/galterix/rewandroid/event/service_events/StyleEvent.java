package com.galterix.rewandroid.event.service_events;

import com.galterix.rewandroid.event.REWEvent;
import com.galterix.rewandroid.rew.style.Style;

/**
 * This event is for setting the style throughout the entire app. It is retained so every
 * activity can see it.
 */
public class StyleEvent extends REWEvent <Style> {

    /**
     * The style is handed to REWEvent without a null check; the retained flag is set afterwards.
     */
    public StyleEvent(Style data) {
        super(data);
        this.setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "StyleEvent";
    }
}
