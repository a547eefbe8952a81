package com.welrerel.feature.recommendcontenttab;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

/**
 * Takes the same eight dependencies as the related item builder. The constructor, create() and
 * provide() must keep the order that provideItemBuilder expects.
 */
public final class RecommendContentTabDataFactory implements dagger.internal.Factory<RecommendItemProcessor> {
  private final RecommendContentTabModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<ServerTimeProvider> preferencesProvider;

  private final Provider<ValueProvider<int[]>> listProvider;

  private final Provider<ValueProvider<Float>> floatProvider;

  private final Provider<ImageUrlBuilder> appDataProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  private final Provider<AdsFactory> sessionProvider;

  private final Provider<ContentCache> configProvider;

  @Override
  public RecommendItemProcessor get() {
    return provide();
  }

  public RecommendContentTabDataFactory(RecommendContentTabModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> preferencesProvider, Provider<ValueProvider<int[]>> listProvider, Provider<ValueProvider<Float>> floatProvider, Provider<ImageUrlBuilder> appDataProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> sessionProvider, Provider<ContentCache> configProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.listProvider = listProvider;
    this.floatProvider = floatProvider;
    this.appDataProvider = appDataProvider;
    this.activityManagerProvider = activityManagerProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
  }

  /**
   * All eight providers are resolved on every call, in argument order, because Java evaluates
   * arguments left to right. If one throws, the later ones are never asked and the module is not
   * called. Nothing is stored, so two get() calls mean two provideItemBuilder calls.
   */
  public RecommendItemProcessor provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideItemBuilder(
            applicationProvider.get(),
            preferencesProvider.get(),
            listProvider.get(),
            floatProvider.get(),
            appDataProvider.get(),
            activityManagerProvider.get(),
            sessionProvider.get(),
            configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Forwards to the constructor in the same order. Every parameter type differs, so a swapped pair
   * fails to compile instead of passing the wrong dependency.
   */
  public static RecommendContentTabDataFactory create(RecommendContentTabModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> preferencesProvider, Provider<ValueProvider<int[]>> listProvider, Provider<ValueProvider<Float>> floatProvider, Provider<ImageUrlBuilder> appDataProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> sessionProvider, Provider<ContentCache> configProvider) {
    return new RecommendContentTabDataFactory(module, applicationProvider, preferencesProvider, listProvider, floatProvider, appDataProvider, activityManagerProvider, sessionProvider, configProvider);
  }
}
