/*
 * Turns a data-layer ChannelApi into a repository-layer ChannelApi. The data one comes from its
 * provider and is passed to ChannelModule.provideChannelNetworkDataSource. The two types share a
 * simple name, so the repository type is written fully qualified throughout.
 */
package com.welrerel.di;

import com.welrerel.data.channel.ChannelApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a com.welrerel.repository.api.ChannelApi from ChannelModule. Unlike the lazily wired repository, it receives
 * its ChannelApi eagerly.
 */
public final class LocalRepositoryFactory implements Factory<com.welrerel.repository.api.ChannelApi> {
  private final ChannelModule dataModule;

  private final Provider<ChannelApi> remoteDataSourceProvider;

  public LocalRepositoryFactory(ChannelModule dataModule,
      Provider<ChannelApi> remoteDataSourceProvider) {
    this.dataModule = dataModule;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public com.welrerel.repository.api.ChannelApi get() {
    return provideLocalRepository();
  }

  public com.welrerel.repository.api.ChannelApi provideLocalRepository() {
    // The data-layer ChannelApi is resolved on every call before the module runs. A null result
    // throws NullPointerException.
    return Preconditions.checkNotNull(
        dataModule.provideChannelNetworkDataSource(remoteDataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocalRepositoryFactory create(ChannelModule dataModule,
      Provider<ChannelApi> remoteDataSourceProvider) {
    return new LocalRepositoryFactory(dataModule, remoteDataSourceProvider);
  }
}
