/*
 * Supplies a Glide RequestManager through AddZoneModule.createGlide, the same type that
 * AddZoneAdapterFactory's glide provider yields. Each get() calls the module anew and rejects null
 * with NullPointerException.
 */
package com.welrerel.feature.blockzone.addzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddZoneGlideFactory implements Factory<com.bumptech.glide.RequestManager> {

  private final AddZoneModule module;

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public AddZoneGlideFactory(AddZoneModule module) {
    this.module = module;
  }

  public com.bumptech.glide.RequestManager provide() {
    return Preconditions.checkNotNull(module.createGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddZoneGlideFactory create(AddZoneModule module) {
    return new AddZoneGlideFactory(module);
  }
}
