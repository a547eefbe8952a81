/*
 * Builds the repository-level ContentApi by passing six inputs to
 * ContentModule.provideNetworkContentSource: the Application, the data-layer ContentApi, a
 * ServerTimeProvider, a ValueProvider of int arrays, an ImageUrlBuilder and the ActivityManager.
 * Two different types named ContentApi meet here. The imported one is the result, and the fully
 * qualified one is an input. Unlike the repository factories, every dependency is resolved
 * eagerly, so one get() calls all six providers.
 */
package com.welrerel.di;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.repository.api.ContentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSourceFactory implements Factory<ContentApi> {
  private final ContentModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Fully qualified because the imported ContentApi names the output type. This field holds the
   * data-layer type that feeds it.
   */
  private final Provider<com.welrerel.data.api.ContentApi> contentApiProvider;

  private final Provider<ServerTimeProvider> serverTimeProviderProvider;

  private final Provider<com.welrerel.data.device.ValueProvider<int[]>> intArrayValueProviderProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  public DeviceSourceFactory(ContentModule module, Provider<Application> applicationProvider,
      Provider<com.welrerel.data.api.ContentApi> contentApiProvider,
      Provider<ServerTimeProvider> serverTimeProviderProvider,
      Provider<com.welrerel.data.device.ValueProvider<int[]>> intArrayValueProviderProvider,
      Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.contentApiProvider = contentApiProvider;
    this.serverTimeProviderProvider = serverTimeProviderProvider;
    this.intArrayValueProviderProvider = intArrayValueProviderProvider;
    this.imageUrlBuilderProvider = imageUrlBuilderProvider;
    this.activityManagerProvider = activityManagerProvider;
  }

  @Override
  public ContentApi get() {
    // Arguments are evaluated left to right, so the providers are called in this order on every
    // get(). If any provider throws, the module is never reached. A null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideNetworkContentSource(applicationProvider.get(), contentApiProvider.get(), serverTimeProviderProvider.get(), intArrayValueProviderProvider.get(), imageUrlBuilderProvider.get(), activityManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DeviceSourceFactory create(ContentModule module,
      Provider<Application> applicationProvider,
      Provider<com.welrerel.data.api.ContentApi> contentApiProvider,
      Provider<ServerTimeProvider> serverTimeProviderProvider,
      Provider<com.welrerel.data.device.ValueProvider<int[]>> intArrayValueProviderProvider,
      Provider<ImageUrlBuilder> imageUrlBuilderProvider,
      Provider<ActivityManager> activityManagerProvider) {
    return new DeviceSourceFactory(module, applicationProvider, contentApiProvider, serverTimeProviderProvider, intArrayValueProviderProvider, imageUrlBuilderProvider, activityManagerProvider);
  }
}
