/*
 * Assigns an EventBus straight into a SubFormFragment's bus field during injection.
 */
package com.galterix.formlibrary.ui.form.subform;

import org.greenrobot.eventbus.EventBus;

public final class SubFormFragment_MembersInjector {
    public static void injectBus(SubFormFragment instance, EventBus eventBus) {
        instance.bus = eventBus;
    }
}
