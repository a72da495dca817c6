/*
 * Supplies the Retrofit instance from FormModule's providesRetrofit$app_release method and rejects
 * null with NullPointerException. Memoized by the component, it is the one Retrofit that the
 * search service is built on.
 */
package com.galterix.rewandroid.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class FormModule_ProvidesRetrofit$app_releaseFactory implements Factory<Retrofit> {
  private final FormModule module;

  public FormModule_ProvidesRetrofit$app_releaseFactory(FormModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.providesRetrofit$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(FormModule module) {
    return new FormModule_ProvidesRetrofit$app_releaseFactory(module);
  }
}
