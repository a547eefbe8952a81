/*
 * Builds the ContentItemBuilder by resolving seven inputs at once and passing them to the module's
 * provideItemBuilder: the application, the server time provider, the screen size and minimum width
 * value providers, the image URL builder, the activity manager and the ads factory. Unlike the
 * lazy-wrapping factories nearby, every dependency is fetched when provide() runs. The factory
 * keeps only the module and the seven providers, and caches nothing.
 */
package com.welrerel.feature.offline.content;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentManagerFactory implements Factory<ContentItemBuilder> {
  private final OfflineContentModule module;

  private final Provider<Application> application;

  private final Provider<ServerTimeProvider> serverTimeProvider;

  private final Provider<ValueProvider<int[]>> screenSizeProvider;

  private final Provider<ValueProvider<Float>> minWidthProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilder;

  private final Provider<ActivityManager> activityManager;

  private final Provider<AdsFactory> adsFactoryProvider;

  /**
   * Each call makes a new module call, so callers that want a single builder must keep the result
   * themselves.
   */
  @Override
  public ContentItemBuilder get() {
    return provide();
  }

  /**
   * Parameter order matches provideItemBuilder. The screen size and min width providers differ only
   * in their generic type, int[] versus Float, so the compiler still catches a swap.
   */
  public ContentManagerFactory(OfflineContentModule module, Provider<Application> application,
      Provider<ServerTimeProvider> serverTimeProvider,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ValueProvider<Float>> minWidthProvider,
      Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager,
      Provider<AdsFactory> adsFactoryProvider) {
    this.module = module;
    this.application = application;
    this.serverTimeProvider = serverTimeProvider;
    this.screenSizeProvider = screenSizeProvider;
    this.minWidthProvider = minWidthProvider;
    this.imageUrlBuilder = imageUrlBuilder;
    this.activityManager = activityManager;
    this.adsFactoryProvider = adsFactoryProvider;
  }

  public ContentItemBuilder provide() {
    // Java evaluates the arguments left to right, so application.get() runs first and
    // adsFactoryProvider.get() last; an exception from any get() stops the call before the module
    // runs. A null builder throws NullPointerException.
    return Preconditions.checkNotNull(module.provideItemBuilder(application.get(), serverTimeProvider.get(), screenSizeProvider.get(), minWidthProvider.get(), imageUrlBuilder.get(), activityManager.get(), adsFactoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point taking the same eight arguments in the same order as the constructor.
   */
  public static ContentManagerFactory create(OfflineContentModule module,
      Provider<Application> application,
      Provider<ServerTimeProvider> serverTimeProvider,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ValueProvider<Float>> minWidthProvider,
      Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager,
      Provider<AdsFactory> adsFactoryProvider) {
    return new ContentManagerFactory(module, application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager, adsFactoryProvider);
  }
}
