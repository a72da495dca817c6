/*
 * Supplies the Application from FormModule's providesApplication$app_release method and rejects a
 * null return with NullPointerException. The component wraps this factory in DoubleCheck, so the
 * module method runs at most once per component.
 */
package com.galterix.rewandroid.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FormModule_ProvidesApplication$app_releaseFactory implements Factory<Application> {
  private final FormModule module;

  public FormModule_ProvidesApplication$app_releaseFactory(FormModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return Preconditions.checkNotNull(
        module.providesApplication$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(FormModule module) {
    return new FormModule_ProvidesApplication$app_releaseFactory(module);
  }
}
