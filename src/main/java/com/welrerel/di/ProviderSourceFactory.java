/*
 * Wraps the data-layer LogApi as a LogUploader by passing the provider's instance to
 * LogModule.provideNetworkLogSource on every get().
 */
package com.welrerel.di;

import com.welrerel.repository.api.LogUploader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderSourceFactory implements Factory<LogUploader> {
  private final LogModule module;

  private final Provider<com.welrerel.data.log.LogApi> dataProvider;

  public ProviderSourceFactory(LogModule module, Provider<com.welrerel.data.log.LogApi> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  @Override
  public LogUploader get() {
    // The LogApi is resolved eagerly on each call rather than deferred. A null uploader from the
    // module throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideNetworkLogSource(dataProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProviderSourceFactory create(LogModule module,
      Provider<com.welrerel.data.log.LogApi> dataProvider) {
    return new ProviderSourceFactory(module, dataProvider);
  }
}
