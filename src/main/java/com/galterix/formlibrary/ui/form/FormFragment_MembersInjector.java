/*
 * Static helpers that write an event bus and a FormColorSchemeModule straight into a
 * FormFragment's fields, one field per method.
 */
package com.galterix.formlibrary.ui.form;

import com.galterix.formlibrary.testrun.dagger.FormColorSchemeModule;

import org.greenrobot.eventbus.EventBus;

public final class FormFragment_MembersInjector {
  public static void injectBus(FormFragment instance, EventBus bus) {
    instance.bus = bus;
  }

  public static void injectFormColorSchemeModule(FormFragment instance, FormColorSchemeModule formColorSchemeModule) {
    instance.formColorSchemeModule = formColorSchemeModule;
  }
}
