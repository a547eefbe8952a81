package com.welrerel.di;

import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.StatsRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.ImpressionStore;
import com.welrerel.repository.api.ImpressionUploader;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a StatsRepository through provideImpressionRepository. Each get() yields whatever the
 * module returns, with no caching here.
 */
public final class ProfileRepositoryFactory implements Factory<StatsRepository> {
  private final ImpressionModule module;

  private final Provider<ImpressionUploader> profileSourceProvider;

  private final Provider<ImpressionStore> profileCacheProvider;

  private final Provider<UserRepository> configProvider;

  private final Provider<ConfigRepository> sessionProvider;

  public ProfileRepositoryFactory(ImpressionModule module,
      Provider<ImpressionUploader> profileSourceProvider,
      Provider<ImpressionStore> profileCacheProvider,
      Provider<UserRepository> configProvider,
      Provider<ConfigRepository> sessionProvider) {
    this.module = module;
    this.profileSourceProvider = profileSourceProvider;
    this.profileCacheProvider = profileCacheProvider;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public StatsRepository get() {
    // The uploader, store, UserRepository and ConfigRepository are passed as Lazy wrappers, so
    // none is created until first used. Each wrapper then keeps its instance, and a new set of
    // wrappers is made per call. A null result throws NullPointerException.
    return Preconditions.checkNotNull(module.provideImpressionRepository(DoubleCheck.lazy(profileSourceProvider), DoubleCheck.lazy(profileCacheProvider), DoubleCheck.lazy(configProvider), DoubleCheck.lazy(sessionProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProfileRepositoryFactory create(ImpressionModule module,
      Provider<ImpressionUploader> profileSourceProvider,
      Provider<ImpressionStore> profileCacheProvider,
      Provider<UserRepository> configProvider, Provider<ConfigRepository> sessionProvider) {
    return new ProfileRepositoryFactory(module, profileSourceProvider, profileCacheProvider, configProvider, sessionProvider);
  }
}
