// Stands in for Play services' Api (location part), because that SDK (AndroidX-based, needing Play services at run
// time) is not usable here.
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * An API a {@link GoogleApiClient} can connect to. The stand-in APIs are served by Android system services, so an
 * API names the service it needs; connecting fails when the context has no such service.
 */
public final class Api {

    private final String name;
    private final String systemService;

    public Api(String name, String systemService) {
        this.name = name;
        this.systemService = systemService;
    }

    boolean isAvailable(Context context) {
        return context.getSystemService(systemService) != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
