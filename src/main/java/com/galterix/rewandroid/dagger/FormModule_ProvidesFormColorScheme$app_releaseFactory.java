/*
 * Supplies the FormColorSchemeModule by handing the Application from its provider to FormModule's
 * providesFormColorScheme$app_release method. The component passes its memoized Application
 * provider, so the application itself is obtained from the module only once.
 */
package com.galterix.rewandroid.dagger;

import android.app.Application;

import com.galterix.formlibrary.testrun.dagger.FormColorSchemeModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FormModule_ProvidesFormColorScheme$app_releaseFactory implements Factory<FormColorSchemeModule> {
  private final FormModule module;

  private final Provider<Application> appProvider;

  public FormModule_ProvidesFormColorScheme$app_releaseFactory(FormModule module,
      Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public FormColorSchemeModule get() {
    // A null color scheme from the module throws NullPointerException here instead of reaching a
    // fragment.
    return Preconditions.checkNotNull(
        module.providesFormColorScheme$app_release(appProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FormColorSchemeModule> create(FormModule module,
      Provider<Application> appProvider) {
    return new FormModule_ProvidesFormColorScheme$app_releaseFactory(module, appProvider);
  }
}
