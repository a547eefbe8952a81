/*
 * Builds a ChannelRepository through ChannelModule.provideChannelRepository, handing it deferred
 * handles to a repository-side ChannelApi and a ConfigRepository. This class never calls either
 * provider itself. Each one is resolved on the first get() of its handle, by whoever makes that
 * call.
 */
package com.welrerel.di;

import com.welrerel.repository.ChannelRepository;
import com.welrerel.repository.ConfigRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a ChannelRepository from ChannelModule. It gets its com.welrerel.repository.api.ChannelApi and
 * ConfigRepository as Lazy handles.
 */
public final class CompositeRepositoryFactory implements Factory<ChannelRepository> {
  private final ChannelModule dataModule;

  private final Provider<com.welrerel.repository.api.ChannelApi> channelApiProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public CompositeRepositoryFactory(ChannelModule dataModule,
      Provider<com.welrerel.repository.api.ChannelApi> channelApiProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.dataModule = dataModule;
    this.channelApiProvider = channelApiProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public ChannelRepository get() {
    return provideCompositeRepository();
  }

  /**
   * Each call wraps the providers in fresh DoubleCheck handles, so the at-most-once caching holds
   * per returned repository. Two get() calls give two handles per dependency, and each handle
   * resolves its provider on its own first use.
   */
  public ChannelRepository provideCompositeRepository() {
    return Preconditions.checkNotNull(
        dataModule.provideChannelRepository(
            DoubleCheck.lazy(channelApiProvider),
            DoubleCheck.lazy(configRepositoryProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CompositeRepositoryFactory create(ChannelModule dataModule,
      Provider<com.welrerel.repository.api.ChannelApi> channelApiProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new CompositeRepositoryFactory(dataModule, channelApiProvider, configRepositoryProvider);
  }
}
