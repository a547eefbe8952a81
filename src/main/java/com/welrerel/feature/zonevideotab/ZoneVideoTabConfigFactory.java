/*
 * Builds a ZoneVideoItemBuilder from eight dependencies: the application, server time provider,
 * screen-size and minimum-width ValueProviders, image URL builder, ActivityManager, ads factory
 * and content cache. Most factories in this feature hand over Lazy wrappers, but this provide
 * calls get on every Provider eagerly, in the written order, before entering the module's
 * createPresenter. All eight objects therefore exist by the time the builder is made. A null
 * builder throws a NullPointerException with the fixed message.
 */
package com.welrerel.feature.zonevideotab;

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

public final class ZoneVideoTabConfigFactory implements Factory<ZoneVideoItemBuilder> {
  private final ZoneVideoTabModule module;

  private final Provider<Application> application;

  private final Provider<ServerTimeProvider> serverTimeProvider;

  /**
   * This Provider yields a ValueProvider, not the int array itself, and provide passes that
   * ValueProvider on unchanged.
   */
  private final Provider<ValueProvider<int[]>> screenSizeProvider;

  private final Provider<ValueProvider<Float>> minWidthProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilder;

  private final Provider<ActivityManager> activityManager;

  private final Provider<AdsFactory> adsFactory;

  private final Provider<ContentCache> dataCache;

  public ZoneVideoTabConfigFactory(
      ZoneVideoTabModule module,
      Provider<Application> application,
      Provider<ServerTimeProvider> serverTimeProvider,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ValueProvider<Float>> minWidthProvider,
      Provider<ImageUrlBuilder> imageUrlBuilder,
      Provider<ActivityManager> activityManager,
      Provider<AdsFactory> adsFactory,
      Provider<ContentCache> dataCache) {
    this.module = module;
    this.application = application;
    this.serverTimeProvider = serverTimeProvider;
    this.screenSizeProvider = screenSizeProvider;
    this.minWidthProvider = minWidthProvider;
    this.imageUrlBuilder = imageUrlBuilder;
    this.activityManager = activityManager;
    this.adsFactory = adsFactory;
    this.dataCache = dataCache;
  }

  @Override
  public ZoneVideoItemBuilder get() {
    return provide();
  }

  public ZoneVideoItemBuilder provide() {
      // Every get runs before createPresenter is entered, in the order written. If any Provider
      // throws, the module is never called and no builder is produced.
      return Preconditions.checkNotNull(module.createPresenter(
            application.get(),
            serverTimeProvider.get(),
            screenSizeProvider.get(),
            minWidthProvider.get(),
            imageUrlBuilder.get(),
            activityManager.get(),
            adsFactory.get(),
            dataCache.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the Providers. Nothing is fetched until get or provide runs.
   */
  public static ZoneVideoTabConfigFactory create(ZoneVideoTabModule module,
      Provider<Application> application, Provider<ServerTimeProvider> serverTimeProvider,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ValueProvider<Float>> minWidthProvider,
      Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager,
      Provider<AdsFactory> adsFactory, Provider<ContentCache> dataCache) {
    return new ZoneVideoTabConfigFactory(module, application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager, adsFactory, dataCache);
  }
}
