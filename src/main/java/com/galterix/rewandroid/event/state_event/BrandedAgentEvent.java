package com.galterix.rewandroid.event.state_event;

import com.galterix.rewandroid.rew.agent.AgentResult;

/**
 * Retained so that every other activity can see the branded agent.
 */
public class BrandedAgentEvent extends StateEvent<AgentResult> {

    public BrandedAgentEvent(AgentResult data) {
        super(data);
        // Runs after StateEvent's constructor has set retained to false, overriding it.
        this.setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        // This tag contains spaces, unlike the class-name tags of the other events.
        return "Branded Agent State Event";
    }
}
