/*
 * Supplies the Glide RequestManager, the type that the adapter and VideoManager factories in this
 * package take. It calls the module's createGlideRequests on every get or provide and caches
 * nothing here. A null result throws a NullPointerException with the fixed message.
 */
package com.welrerel.feature.zonevideotab;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneVideoTabRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
  private final ZoneVideoTabModule module;

  public ZoneVideoTabRequestManagerFactory(ZoneVideoTabModule module) {
    this.module = module;
  }

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public com.bumptech.glide.RequestManager provide() {
      return Preconditions.checkNotNull(module.createGlideRequests(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneVideoTabRequestManagerFactory create(ZoneVideoTabModule module) {
    return new ZoneVideoTabRequestManagerFactory(module);
  }
}
