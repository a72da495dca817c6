/*
 * State event carrying an agent String; it stays non-retained, as StateEvent's constructor sets.
 */
package com.galterix.rewandroid.event.state_event;

public class AgentEvent extends StateEvent<String> {

    public AgentEvent(String data) {
        super(data);
    }

    @Override
    public String getEventTag() {
        return "AgentEvent";
    }
}
