/*
 * Builds the SearchItemFactory for injection by passing six dependencies to
 * SearchModule.provideItemBuilder: the application, server time provider, screen size and float
 * value providers, image URL builder and activity manager. Unlike SearchDependencyFactory, it
 * resolves every provider eagerly on each provide call. So each dependency is fetched before the
 * module runs, and a new item factory is requested every time.
 */
package com.welrerel.feature.search;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchConfigFactory implements Factory<SearchItemFactory> {
  private final SearchModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<ServerTimeProvider> serverTimeProviderProvider;

  /**
   * Yields a ValueProvider of int arrays that is handed to the module as the screen size source;
   * this class never reads the array itself.
   */
  private final Provider<ValueProvider<int[]>> screenSizeProviderProvider;

  private final Provider<ValueProvider<Float>> floatProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  public SearchConfigFactory(SearchModule module,
      Provider<Application> applicationProvider,
      Provider<ServerTimeProvider> serverTimeProviderProvider,
      Provider<ValueProvider<int[]>> screenSizeProviderProvider,
      Provider<ValueProvider<Float>> floatProvider,
      Provider<ImageUrlBuilder> imageUrlBuilderProvider,
      Provider<ActivityManager> activityManagerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.serverTimeProviderProvider = serverTimeProviderProvider;
    this.screenSizeProviderProvider = screenSizeProviderProvider;
    this.floatProvider = floatProvider;
    this.imageUrlBuilderProvider = imageUrlBuilderProvider;
    this.activityManagerProvider = activityManagerProvider;
  }

  @Override
  public SearchItemFactory get() {
    return provide();
  }

  public SearchItemFactory provide() {
    // The six get calls run left to right before provideItemBuilder is entered, so an exception
    // from any provider stops the build before the module is called. A null item factory from the
    // module becomes a NullPointerException with the given message.
    return Preconditions.checkNotNull(module.provideItemBuilder(applicationProvider.get(), serverTimeProviderProvider.get(), screenSizeProviderProvider.get(), floatProvider.get(), imageUrlBuilderProvider.get(), activityManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchConfigFactory create(SearchModule module,
      Provider<Application> applicationProvider,
      Provider<ServerTimeProvider> serverTimeProviderProvider,
      Provider<ValueProvider<int[]>> screenSizeProviderProvider,
      Provider<ValueProvider<Float>> floatProvider,
      Provider<ImageUrlBuilder> imageUrlBuilderProvider,
      Provider<ActivityManager> activityManagerProvider) {
    return new SearchConfigFactory(module, applicationProvider, serverTimeProviderProvider, screenSizeProviderProvider, floatProvider, imageUrlBuilderProvider, activityManagerProvider);
  }
}
