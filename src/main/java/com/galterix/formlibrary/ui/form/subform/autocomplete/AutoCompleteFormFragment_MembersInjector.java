/*
 * Static setters that write an event bus, a color-scheme module and an autocomplete service into
 * an AutoCompleteFormFragment's fields. Each sets only its own field, without null checks, and
 * they can be called in any order. The fields must be reachable from this package.
 */
package com.galterix.formlibrary.ui.form.subform.autocomplete;

import com.galterix.formlibrary.presenter.form.subform.AutoCompleteService;
import com.galterix.formlibrary.testrun.dagger.FormColorSchemeModule;

import org.greenrobot.eventbus.EventBus;

public final class AutoCompleteFormFragment_MembersInjector {
    public static void injectBus(AutoCompleteFormFragment instance, EventBus eventBus) {
        instance.bus = eventBus;
    }

    public static void injectFormColorSchemeModule(AutoCompleteFormFragment instance, FormColorSchemeModule formColorSchemeModule) {
        instance.formColorSchemeModule = formColorSchemeModule;
    }

    public static void injectAutoCompleteService(AutoCompleteFormFragment instance, AutoCompleteService autoCompleteService) {
        instance.autoCompleteService = autoCompleteService;
    }
}
