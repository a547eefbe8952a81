package com.welrerel.di;

import com.welrerel.data.spotlight.SpotlightService;
import com.welrerel.repository.source.SpotlightApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TokenStoreFactory implements Factory<SpotlightApi> {
  private final SpotlightModule module;

  private final Provider<SpotlightService> serviceProvider;

  public TokenStoreFactory(
      SpotlightModule module,
      Provider<SpotlightService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SpotlightApi get() {
    // The SpotlightService is resolved eagerly on every get(), so it must be constructible before
    // any SpotlightApi exists. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideNetworkSpotlightSource(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TokenStoreFactory create(
      SpotlightModule module,
      Provider<SpotlightService> serviceProvider) {
    return new TokenStoreFactory(module, serviceProvider);
  }
}
