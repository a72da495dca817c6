/*
 * Base for the services, giving each one the shared EventBus when constructed.
 */
package com.galterix.rewandroid.service;

import com.galterix.rewandroid.event.EventBus;

public abstract class REWService {

    protected EventBus eventBus;

    public REWService(){
        eventBus = EventBus.getInstance();
    }
}
