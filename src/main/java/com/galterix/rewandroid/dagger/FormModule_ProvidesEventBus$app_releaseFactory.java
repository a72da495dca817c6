/*
 * Supplies the EventBus from FormModule's providesEventBus$app_release method and rejects a null
 * return with NullPointerException. Wrapped in DoubleCheck by the component, it makes every
 * injected fragment share one bus.
 */
package com.galterix.rewandroid.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class FormModule_ProvidesEventBus$app_releaseFactory implements Factory<EventBus> {
  private final FormModule module;

  public FormModule_ProvidesEventBus$app_releaseFactory(FormModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return Preconditions.checkNotNull(
        module.providesEventBus$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(FormModule module) {
    return new FormModule_ProvidesEventBus$app_releaseFactory(module);
  }
}
