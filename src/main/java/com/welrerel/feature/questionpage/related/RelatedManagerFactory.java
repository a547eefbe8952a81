/*
 * Supplies a RelatedQuestionItemBuilder by resolving eight dependencies, from the Application
 * through the content cache, and passing them in a fixed order to
 * RelatedQuestionFactory.createItemBuilder. Nothing is cached, so each get() resolves all eight
 * again and calls the module again. RelatedPresenterFactory wraps a provider of this type lazily.
 * When the two are wired together, this work runs on the presenter's first use of its item
 * builder.
 */
package com.welrerel.feature.questionpage.related;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

public final class RelatedManagerFactory implements dagger.internal.Factory<RelatedQuestionItemBuilder> {
  private final RelatedQuestionFactory module;

  private final Provider<Application> applicationProvider;

  private final Provider<ServerTimeProvider> serverTimeProviderProvider;

  /**
   * Holds a provider of a ValueProvider wrapping int[], not of the array itself; createItemBuilder
   * receives the ValueProvider object.
   */
  private final Provider<ValueProvider<int[]>> screenSizeProviderProvider;

  private final Provider<ValueProvider<Float>> floatProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  private final Provider<AdsFactory> adsFactoryProvider;

  private final Provider<ContentCache> dataCacheProvider;

  @Override
  public RelatedQuestionItemBuilder get() {
    return provide();
  }

  /**
   * Every dependency has a distinct type, and the two ValueProvider ones differ in their type
   * argument, so a swap in this constructor or in create() fails to compile.
   */
  public RelatedManagerFactory(RelatedQuestionFactory module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> screenSizeProviderProvider, Provider<ValueProvider<Float>> floatProvider, Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> dataCacheProvider) {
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
   * asked and the module is not called. Example: an exception from imageUrlBuilderProvider leaves
   * activityManagerProvider, adsFactoryProvider and dataCacheProvider untouched.
   */
  public RelatedQuestionItemBuilder provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createItemBuilder(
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
  public static RelatedManagerFactory create(RelatedQuestionFactory module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> screenSizeProviderProvider, Provider<ValueProvider<Float>> floatProvider, Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> dataCacheProvider) {
    return new RelatedManagerFactory(module, applicationProvider, serverTimeProviderProvider, screenSizeProviderProvider, floatProvider, imageUrlBuilderProvider, activityManagerProvider, adsFactoryProvider, dataCacheProvider);
  }
}
