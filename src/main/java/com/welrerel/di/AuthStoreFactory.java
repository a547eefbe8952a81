/*
 * Hands out the TimestampStore produced by SpotlightModule.provideLocalSpotlightSource, which
 * takes no arguments. UserRepositoryFactory2 accepts a provider of this type and wraps it in a
 * Lazy; a null return fails here with NullPointerException.
 */
package com.welrerel.di;

import com.welrerel.repository.api.TimestampStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthStoreFactory implements Factory<TimestampStore> {
  private final SpotlightModule module;

  public AuthStoreFactory(SpotlightModule module) {
    this.module = module;
  }

  @Override
  public TimestampStore get() {
    return Preconditions.checkNotNull(
        module.provideLocalSpotlightSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuthStoreFactory create(SpotlightModule module) {
    return new AuthStoreFactory(module);
  }
}
