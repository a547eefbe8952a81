package com.welrerel.feature.questionpage.related;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

/**
 * Builds the item builder from eight dependencies. The constructor, create() and provide() must
 * all keep the same order that createItemBuilder expects.
 */
public final class RelatedManagerFactory implements dagger.internal.Factory<RelatedQuestionItemBuilder> {
  private final RelatedQuestionFactory module;

  private final Provider<Application> applicationProvider;

  private final Provider<ServerTimeProvider> preferencesProvider;

  private final Provider<ValueProvider<int[]>> listProvider;

  private final Provider<ValueProvider<Float>> floatProvider;

  private final Provider<ImageUrlBuilder> appDataProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  private final Provider<AdsFactory> sessionProvider;

  private final Provider<ContentCache> configProvider;

  @Override
  public RelatedQuestionItemBuilder get() {
    return provide();
  }

  public RelatedManagerFactory(RelatedQuestionFactory module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> preferencesProvider, Provider<ValueProvider<int[]>> listProvider, Provider<ValueProvider<Float>> floatProvider, Provider<ImageUrlBuilder> appDataProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> sessionProvider, Provider<ContentCache> configProvider) {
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
   * arguments left to right. An exception from one means the later ones are never asked. Nothing
   * is stored, so two get() calls mean two createItemBuilder calls.
   */
  public RelatedQuestionItemBuilder provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createItemBuilder(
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
   * Forwards to the constructor in the same order. Every parameter type differs, so swapping two
   * of them fails to compile rather than silently misrouting a dependency.
   */
  public static RelatedManagerFactory create(RelatedQuestionFactory module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> preferencesProvider, Provider<ValueProvider<int[]>> listProvider, Provider<ValueProvider<Float>> floatProvider, Provider<ImageUrlBuilder> appDataProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> sessionProvider, Provider<ContentCache> configProvider) {
    return new RelatedManagerFactory(module, applicationProvider, preferencesProvider, listProvider, floatProvider, appDataProvider, activityManagerProvider, sessionProvider, configProvider);
  }
}
