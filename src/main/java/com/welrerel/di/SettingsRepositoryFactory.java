/*
 * Assembles the LogRepository through LogModule.provideLogRepository from five dependencies: the
 * LogUploader, the LogStore, the UserRepository, the ConfigRepository and the ServerTimeProvider.
 * All five arrive as Lazy handles from DoubleCheck.lazy. None is created until the repository
 * first calls get() on its handle, after which that handle returns the same instance. The factory
 * holds no result, so each get() calls the module again.
 */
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

public final class SettingsRepositoryFactory implements Factory<LogRepository> {
  private final LogModule module;

  private final Provider<LogUploader> logUploaderProvider;

  private final Provider<LogStore> logStoreProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<ServerTimeProvider> serverTimeProviderProvider;

  public SettingsRepositoryFactory(LogModule module,
      Provider<LogUploader> logUploaderProvider,
      Provider<LogStore> logStoreProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ServerTimeProvider> serverTimeProviderProvider) {
    this.module = module;
    this.logUploaderProvider = logUploaderProvider;
    this.logStoreProvider = logStoreProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.serverTimeProviderProvider = serverTimeProviderProvider;
  }

  @Override
  public LogRepository get() {
    // Wrapping does not invoke any provider, so errors in building a dependency surface later, on
    // first use. New handles are made on every call, so memoization does not carry across get()
    // calls. A null repository throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideLogRepository(DoubleCheck.lazy(logUploaderProvider), DoubleCheck.lazy(logStoreProvider), DoubleCheck.lazy(userRepositoryProvider), DoubleCheck.lazy(configRepositoryProvider), DoubleCheck.lazy(serverTimeProviderProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingsRepositoryFactory create(LogModule module,
      Provider<LogUploader> logUploaderProvider, Provider<LogStore> logStoreProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider,
      Provider<ServerTimeProvider> serverTimeProviderProvider) {
    return new SettingsRepositoryFactory(module, logUploaderProvider, logStoreProvider, userRepositoryProvider, configRepositoryProvider, serverTimeProviderProvider);
  }
}
