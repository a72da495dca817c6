/*
 * Builds the fragment shown in the tablet's primary container by default. It is a results fragment
 * set up from the style, assigned agent, device, feed and user held by the given context.
 */
package com.galterix.rewandroid.managers.fragment_manager.tablet;

import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.HubFragment;
import com.galterix.rewandroid.ui.search.ResultsFragment_;

/**
 * Utility class to build the default fragment shown in the tablet layout
 */
public class DefaultFragment {

    /**
     * Each value is read from rewContext when this is called, so every call yields a fresh
     * fragment.
     */
    public static HubFragment build(REWContext rewContext) {
        return ResultsFragment_.builder()
                .style(rewContext.getStyle())
                .agent(rewContext.getAssignedAgent())
                .device(rewContext.getDevice())
                .feed(rewContext.getFeed())
                .user(rewContext.getUser())
                .build();
    }
}
