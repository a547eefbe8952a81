/*
 * Supplies an AddZoneAdapter from the add zone module's provideAdapter, which takes no inputs;
 * get() delegates to provide(), so every call asks the module again, and a null result throws
 * NullPointerException.
 */
package com.welrerel.feature.offline.addzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddZonePresenterFactory implements Factory<AddZoneAdapter> {
  private final AddZoneModule module;

  @Override
  public AddZoneAdapter get() {
    return provide();
  }

  public AddZonePresenterFactory(AddZoneModule module) {
    this.module = module;
  }

  public AddZoneAdapter provide() {
    return Preconditions.checkNotNull(module.provideAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddZonePresenterFactory create(AddZoneModule module) {
    return new AddZonePresenterFactory(module);
  }
}
