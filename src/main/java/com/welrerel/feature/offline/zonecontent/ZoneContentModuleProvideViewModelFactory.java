/*
 * Builds a ZoneContentItemBuilder through the module's provideItemBuilder from six inputs: the
 * Application, a ServerTimeProvider, a ValueProvider<int[]>, a ValueProvider<Float>, an
 * ImageUrlBuilder and the system ActivityManager. The constructor only stores the six providers,
 * with no null checks. Every get() resolves all six eagerly, so each dependency is obtained at the
 * moment the item builder is requested. Nothing is wrapped lazily here, unlike the presenter
 * factories.
 */
package com.welrerel.feature.offline.zonecontent;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

public final class ZoneContentModuleProvideViewModelFactory implements dagger.internal.Factory<ZoneContentItemBuilder> {
  private final ZoneContentModule module;

  private final Provider<Application> application;

  private final Provider<ServerTimeProvider> serverTimeProvider;

  private final Provider<ValueProvider<int[]>> screenSizeProvider;

  private final Provider<ValueProvider<Float>> minWidthProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilder;

  private final Provider<ActivityManager> activityManager;

  public ZoneContentModuleProvideViewModelFactory(ZoneContentModule module,
      Provider<Application> application, Provider<ServerTimeProvider> serverTimeProvider,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilder,
      Provider<ActivityManager> activityManager) {
    this.module = module;
    this.application = application;
    this.serverTimeProvider = serverTimeProvider;
    this.screenSizeProvider = screenSizeProvider;
    this.minWidthProvider = minWidthProvider;
    this.imageUrlBuilder = imageUrlBuilder;
    this.activityManager = activityManager;
  }

  @Override
  public ZoneContentItemBuilder get() {
    // Java evaluates the arguments left to right, so the providers are resolved in
    // provideItemBuilder's parameter order, application first and activityManager last. An
    // exception from one provider stops the rest from being fetched, and a null builder throws
    // NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(module.provideItemBuilder(application.get(), serverTimeProvider.get(), screenSizeProvider.get(), minWidthProvider.get(), imageUrlBuilder.get(), activityManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneContentModuleProvideViewModelFactory create(ZoneContentModule module,
      Provider<Application> application, Provider<ServerTimeProvider> serverTimeProvider,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilder,
      Provider<ActivityManager> activityManager) {
    return new ZoneContentModuleProvideViewModelFactory(module, application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager);
  }
}
