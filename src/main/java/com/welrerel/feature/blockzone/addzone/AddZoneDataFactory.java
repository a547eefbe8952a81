/*
 * Provides the ZoneItemBuilder through AddZoneModule.createItemBuilder, which takes no inputs.
 * Each get() calls the module again, and a null result throws NullPointerException.
 */
package com.welrerel.feature.blockzone.addzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddZoneDataFactory implements Factory<ZoneItemBuilder> {

  private final AddZoneModule module;

  @Override
  public ZoneItemBuilder get() {
    return provide();
  }

  public AddZoneDataFactory(AddZoneModule module) {
    this.module = module;
  }

  public ZoneItemBuilder provide() {
    return Preconditions.checkNotNull(module.createItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddZoneDataFactory create(AddZoneModule module) {
    return new AddZoneDataFactory(module);
  }
}
