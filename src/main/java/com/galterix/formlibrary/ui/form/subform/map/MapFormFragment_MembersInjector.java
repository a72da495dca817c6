/*
 * Assigns an EventBus straight into a MapFormFragment's bus field during injection.
 */
package com.galterix.formlibrary.ui.form.subform.map;

import org.greenrobot.eventbus.EventBus;

public final class MapFormFragment_MembersInjector {
    public static void injectBus(MapFormFragment instance, EventBus eventBus) {
        instance.bus = eventBus;
    }
}
