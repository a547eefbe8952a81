/*
 * Exposes the search module's Glide RequestManager to injection. get calls provide, which asks
 * SearchModule.provideGlide for a manager on every call and throws NullPointerException if it
 * returns null.
 */
package com.welrerel.feature.search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GlideRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
  private final SearchModule module;

  public GlideRequestManagerFactory(SearchModule module) {
    this.module = module;
  }

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public com.bumptech.glide.RequestManager provide() {
    return Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GlideRequestManagerFactory create(SearchModule module) {
    return new GlideRequestManagerFactory(module);
  }
}
