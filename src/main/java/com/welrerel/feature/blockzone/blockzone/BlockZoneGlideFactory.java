/*
 * Supplies a Glide RequestManager through BlockZoneModule.createGlide, the type that
 * BlockZoneAdapterFactory's glide provider yields. Each get() calls the module again and turns a
 * null result into NullPointerException.
 */
package com.welrerel.feature.blockzone.blockzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BlockZoneGlideFactory implements Factory<com.bumptech.glide.RequestManager> {

  private final BlockZoneModule module;

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public BlockZoneGlideFactory(BlockZoneModule module) {
    this.module = module;
  }

  public com.bumptech.glide.RequestManager provide() {
    return Preconditions.checkNotNull(module.createGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BlockZoneGlideFactory create(BlockZoneModule module) {
    return new BlockZoneGlideFactory(module);
  }
}
