/*
 * Turns the ImpressionApi into an ImpressionUploader by passing the provider's instance to
 * ImpressionModule.provideNetworkImpressionSource on every get().
 */
package com.welrerel.di;

import com.welrerel.data.impression.ImpressionApi;
import com.welrerel.repository.api.ImpressionUploader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileDataSourceFactory implements Factory<ImpressionUploader> {
  private final ImpressionModule module;

  private final Provider<ImpressionApi> serviceProvider;

  public ProfileDataSourceFactory(ImpressionModule module,
      Provider<ImpressionApi> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ImpressionUploader get() {
    // The ImpressionApi is resolved eagerly before the module runs, so a failure in its provider
    // surfaces here. A null uploader throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideNetworkImpressionSource(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProfileDataSourceFactory create(ImpressionModule module,
      Provider<ImpressionApi> serviceProvider) {
    return new ProfileDataSourceFactory(module, serviceProvider);
  }
}
