package com.galterix.rewandroid.event.state_event;

/**
 * Published when the user unfavorites a listing.
 */
public class UnfavoriteEvent extends StateEvent<String> {

    public UnfavoriteEvent(String data) {
        super(data);
        // Overrides StateEvent's default of not retained, which was set just before in
        // super(data).
        this.setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "UnfavoriteEvent";
    }
}
