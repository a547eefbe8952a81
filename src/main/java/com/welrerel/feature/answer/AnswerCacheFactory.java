/*
 * Dagger factory that builds an AnswerItemBuilder through
 * AnswerComponentFactory.createDataComponent. Each get() reads all eight providers eagerly, in
 * this order: application, server time, screen size, min width, image URL builder, activity
 * manager, ads factory, content cache. No Lazy wrapping is used, so every dependency exists before
 * the builder is made. A null result from the module makes get() throw.
 */
package com.welrerel.feature.answer;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnswerCacheFactory implements Factory<AnswerItemBuilder> {
  private final AnswerComponentFactory module;

  private final Provider<Application> applicationProvider;

  private final Provider<ServerTimeProvider> serverTimeProviderProvider;

  /**
   * If this is swapped with minWidthProvider at a call site, the code fails to compile, because
   * the type arguments int[] and Float differ.
   */
  private final Provider<ValueProvider<int[]>> screenSizeProvider;

  private final Provider<ValueProvider<Float>> minWidthProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  private final Provider<AdsFactory> adsFactoryProvider;

  private final Provider<ContentCache> contentCacheProvider;

  /**
   * The two ValueProvider providers differ only by type argument, int[] versus Float.
   */
  public AnswerCacheFactory(AnswerComponentFactory module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> contentCacheProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.serverTimeProviderProvider = serverTimeProviderProvider;
    this.screenSizeProvider = screenSizeProvider;
    this.minWidthProvider = minWidthProvider;
    this.imageUrlBuilderProvider = imageUrlBuilderProvider;
    this.activityManagerProvider = activityManagerProvider;
    this.adsFactoryProvider = adsFactoryProvider;
    this.contentCacheProvider = contentCacheProvider;
  }

  @Override
  public AnswerItemBuilder get() {
    // Every provider's get() runs on each call, so whether builders share the same objects depends
    // on those providers, not on this factory.
    return Preconditions.checkNotNull(module.createDataComponent(applicationProvider.get(), serverTimeProviderProvider.get(), screenSizeProvider.get(), minWidthProvider.get(), imageUrlBuilderProvider.get(), activityManagerProvider.get(), adsFactoryProvider.get(), contentCacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the providers; none of them is read until get().
   */
  public static AnswerCacheFactory createAnswerCache(AnswerComponentFactory module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> contentCacheProvider) {
    return new AnswerCacheFactory(module, applicationProvider, serverTimeProviderProvider, screenSizeProvider, minWidthProvider, imageUrlBuilderProvider, activityManagerProvider, adsFactoryProvider, contentCacheProvider);
  }
}
