package com.welrerel.di;

import com.welrerel.repository.api.SpotlightApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TokenStoreFactory implements Factory<SpotlightApi> {
  private final SpotlightModule module;

  private final Provider<com.welrerel.data.spotlight.SpotlightApi> serviceProvider;

  public TokenStoreFactory(
      SpotlightModule module,
      Provider<com.welrerel.data.spotlight.SpotlightApi> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SpotlightApi get() {
    // The Retrofit SpotlightApi is resolved eagerly on every get(), so it must be constructible before
    // any SpotlightApi exists. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideNetworkSpotlightSource(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TokenStoreFactory create(
      SpotlightModule module,
      Provider<com.welrerel.data.spotlight.SpotlightApi> serviceProvider) {
    return new TokenStoreFactory(module, serviceProvider);
  }
}
