package com.welrerel.di;

import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.LogRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.LogStore;
import com.welrerel.repository.api.LogUploader;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a LogRepository from an uploader, a store, the user and config repositories and a
 * ServerTimeProvider.
 */
public final class SettingsRepositoryFactory implements Factory<LogRepository> {
  private final LogModule module;

  private final Provider<LogUploader> localSourceProvider;

  private final Provider<LogStore> remoteSourceProvider;

  private final Provider<UserRepository> configProvider;

  private final Provider<ConfigRepository> sessionProvider;

  private final Provider<ServerTimeProvider> prefsProvider;

  public SettingsRepositoryFactory(LogModule module,
      Provider<LogUploader> localSourceProvider,
      Provider<LogStore> remoteSourceProvider,
      Provider<UserRepository> configProvider,
      Provider<ConfigRepository> sessionProvider,
      Provider<ServerTimeProvider> prefsProvider) {
    this.module = module;
    this.localSourceProvider = localSourceProvider;
    this.remoteSourceProvider = remoteSourceProvider;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public LogRepository get() {
    // Every dependency, including the ServerTimeProvider, is deferred through DoubleCheck.lazy.
    // Nothing is created when the repository is built, and each Lazy caches its first value. The
    // argument types fix the positional order: uploader, store, UserRepository, ConfigRepository,
    // time provider.
    return Preconditions.checkNotNull(module.provideLogRepository(DoubleCheck.lazy(localSourceProvider), DoubleCheck.lazy(remoteSourceProvider), DoubleCheck.lazy(configProvider), DoubleCheck.lazy(sessionProvider), DoubleCheck.lazy(prefsProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingsRepositoryFactory create(LogModule module,
      Provider<LogUploader> localSourceProvider, Provider<LogStore> remoteSourceProvider,
      Provider<UserRepository> configProvider, Provider<ConfigRepository> sessionProvider,
      Provider<ServerTimeProvider> prefsProvider) {
    return new SettingsRepositoryFactory(module, localSourceProvider, remoteSourceProvider, configProvider, sessionProvider, prefsProvider);
  }
}
