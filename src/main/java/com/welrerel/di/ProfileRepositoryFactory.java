/*
 * Assembles the StatsRepository through ImpressionModule.provideImpressionRepository from an
 * ImpressionUploader, an ImpressionStore, the UserRepository and the ConfigRepository. All four
 * reach the module as Lazy handles made by DoubleCheck.lazy. None is created until the repository
 * first uses it, and each handle then returns the same instance. The factory keeps no result, so
 * each get() calls the module again with new handles.
 */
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

public final class ProfileRepositoryFactory implements Factory<StatsRepository> {
  private final ImpressionModule module;

  private final Provider<ImpressionUploader> impressionUploaderProvider;

  private final Provider<ImpressionStore> impressionStoreProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public ProfileRepositoryFactory(ImpressionModule module,
      Provider<ImpressionUploader> impressionUploaderProvider,
      Provider<ImpressionStore> impressionStoreProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.impressionUploaderProvider = impressionUploaderProvider;
    this.impressionStoreProvider = impressionStoreProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public StatsRepository get() {
    // The handles are created in field order, but creating one does not call its provider. A null
    // repository throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideImpressionRepository(DoubleCheck.lazy(impressionUploaderProvider), DoubleCheck.lazy(impressionStoreProvider), DoubleCheck.lazy(userRepositoryProvider), DoubleCheck.lazy(configRepositoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProfileRepositoryFactory create(ImpressionModule module,
      Provider<ImpressionUploader> impressionUploaderProvider,
      Provider<ImpressionStore> impressionStoreProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider) {
    return new ProfileRepositoryFactory(module, impressionUploaderProvider, impressionStoreProvider, userRepositoryProvider, configRepositoryProvider);
  }
}
