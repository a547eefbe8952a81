/*
 * Supplies Glide RequestOptions for the zone tab content screen. Each get or provide call asks the
 * module's provideIconRequestOptions again, and this factory caches nothing. A null result throws
 * a NullPointerException carrying the fixed message.
 */
package com.welrerel.feature.zonetabcontent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneTabContentGlideFactory implements Factory<com.bumptech.glide.request.RequestOptions> {
  private final ZoneTabContentComponentModule module;

  public ZoneTabContentGlideFactory(ZoneTabContentComponentModule module) {
    this.module = module;
  }

  @Override
  public com.bumptech.glide.request.RequestOptions get() {
    return provide();
  }

  public com.bumptech.glide.request.RequestOptions provide() {
      return Preconditions.checkNotNull(module.provideIconRequestOptions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneTabContentGlideFactory create(ZoneTabContentComponentModule module) {
    return new ZoneTabContentGlideFactory(module);
  }
}
