/*
 * Supplies a RecommendItemProcessor by resolving eight dependencies, from the Application through
 * the content cache, and passing them in a fixed order to
 * RecommendContentTabModule.provideItemBuilder. Nothing is cached, so each get() resolves all
 * eight and calls the module again. RecommendContentTabPlayerFactory takes a provider of this type
 * and wraps it lazily. When the two are wired together, this work is put off until the presenter
 * first uses the processor.
 */
package com.welrerel.feature.recommendcontenttab;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

public final class RecommendContentTabDataFactory implements dagger.internal.Factory<RecommendItemProcessor> {
  private final RecommendContentTabModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<ServerTimeProvider> serverTimeProviderProvider;

  /**
   * Supplies a ValueProvider wrapping int[], not the array itself, and that ValueProvider object
   * is what provideItemBuilder receives.
   */
  private final Provider<ValueProvider<int[]>> screenSizeProviderProvider;

  private final Provider<ValueProvider<Float>> floatProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  private final Provider<AdsFactory> adsFactoryProvider;

  private final Provider<ContentCache> dataCacheProvider;

  @Override
  public RecommendItemProcessor get() {
    return provide();
  }

  /**
   * All eight parameters have distinct types, including the two ValueProvider ones, so a
   * reordering here or in create() fails to compile rather than wiring the wrong value.
   */
  public RecommendContentTabDataFactory(RecommendContentTabModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> screenSizeProviderProvider, Provider<ValueProvider<Float>> floatProvider, Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> dataCacheProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.serverTimeProviderProvider = serverTimeProviderProvider;
    this.screenSizeProviderProvider = screenSizeProviderProvider;
    this.floatProvider = floatProvider;
    this.imageUrlBuilderProvider = imageUrlBuilderProvider;
    this.activityManagerProvider = activityManagerProvider;
    this.adsFactoryProvider = adsFactoryProvider;
    this.dataCacheProvider = dataCacheProvider;
  }

  /**
   * Resolves the providers left to right in argument order; if one throws, the later ones are not
   * asked and the module is not called. Example: a failing serverTimeProviderProvider.get() leaves
   * the six providers after it unresolved.
   */
  public RecommendItemProcessor provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideItemBuilder(
            applicationProvider.get(),
            serverTimeProviderProvider.get(),
            screenSizeProviderProvider.get(),
            floatProvider.get(),
            imageUrlBuilderProvider.get(),
            activityManagerProvider.get(),
            adsFactoryProvider.get(),
            dataCacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Forwards to the constructor with the arguments in the same order.
   */
  public static RecommendContentTabDataFactory create(RecommendContentTabModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> screenSizeProviderProvider, Provider<ValueProvider<Float>> floatProvider, Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> dataCacheProvider) {
    return new RecommendContentTabDataFactory(module, applicationProvider, serverTimeProviderProvider, screenSizeProviderProvider, floatProvider, imageUrlBuilderProvider, activityManagerProvider, adsFactoryProvider, dataCacheProvider);
  }
}
