/*
 * Builds a SpotlightRepository through SpotlightModule.provideSpotlightRepository from four
 * deferred inputs: the repository-level SpotlightApi, the TimestampStore, and the config and user
 * repositories. Two SpotlightApi types exist, and the one imported here is
 * com.welrerel.repository.api.SpotlightApi. TokenStoreFactory produces that type from the
 * data-layer SpotlightApi that AuthServiceFactory builds.
 */
package com.welrerel.di;

import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.SpotlightRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.SpotlightApi;
import com.welrerel.repository.api.TimestampStore;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserRepositoryFactory2 implements Factory<SpotlightRepository> {
  private final SpotlightModule module;

  /**
   * Provider of com.welrerel.repository.api.SpotlightApi, not the data.spotlight type; swapping
   * the two would bind the wrong interface.
   */
  private final Provider<SpotlightApi> spotlightApiProvider;

  private final Provider<TimestampStore> timestampStoreProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public UserRepositoryFactory2(
      SpotlightModule module,
      Provider<SpotlightApi> spotlightApiProvider,
      Provider<TimestampStore> timestampStoreProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.spotlightApiProvider = spotlightApiProvider;
    this.timestampStoreProvider = timestampStoreProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public SpotlightRepository get() {
    // None of the four is touched during get(). Each DoubleCheck.lazy resolves its provider on
    // first use and keeps that instance, so a SpotlightRepository that only reads the timestamp
    // store never builds the network source. A null result from the module throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSpotlightRepository(
            DoubleCheck.lazy(spotlightApiProvider),
            DoubleCheck.lazy(timestampStoreProvider),
            DoubleCheck.lazy(configRepositoryProvider),
            DoubleCheck.lazy(userRepositoryProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UserRepositoryFactory2 create(
      SpotlightModule module,
      Provider<SpotlightApi> spotlightApiProvider,
      Provider<TimestampStore> timestampStoreProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new UserRepositoryFactory2(module, spotlightApiProvider, timestampStoreProvider, configRepositoryProvider, userRepositoryProvider);
  }
}
