/*
 * Supplies a ZoneFactory by calling the add zone module's provideZoneFactory, which takes no
 * inputs; each get() calls the module again, and a null result throws NullPointerException.
 */
package com.welrerel.feature.offline.addzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddZoneFactory implements Factory<ZoneFactory> {
  private final AddZoneModule module;

  @Override
  public ZoneFactory get() {
    return provide();
  }

  public AddZoneFactory(AddZoneModule module) {
    this.module = module;
  }

  public ZoneFactory provide() {
    return Preconditions.checkNotNull(module.provideZoneFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddZoneFactory create(AddZoneModule module) {
    return new AddZoneFactory(module);
  }
}
