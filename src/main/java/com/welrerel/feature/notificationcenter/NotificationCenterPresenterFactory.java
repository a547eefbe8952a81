/*
 * Produces a NotificationItemBuilder by passing six resolved dependencies to
 * NotificationCenterModule.createNotificationItemBuilder. Every provider is called directly on
 * each get, so the builder receives whatever those providers return at that moment rather than
 * lazy handles. The static createNotificationCenterPresenter returns a new factory, not a builder,
 * and get or provideNotificationCenterPresenter then produces the builder.
 */
package com.welrerel.feature.notificationcenter;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationCenterPresenterFactory implements Factory<NotificationItemBuilder> {
  private final NotificationCenterModule module;
  private final Provider<Application> application;
  private final Provider<ServerTimeProvider> timeProvider;
  /**
   * Screen size and minimum width reach the module as ValueProvider objects, not as raw int[] or
   * Float values.
   */
  private final Provider<ValueProvider<int[]>> screenSizeProvider;
  private final Provider<ValueProvider<Float>> minWidthProvider;
  private final Provider<ImageUrlBuilder> imageUrlBuilder;
  private final Provider<ActivityManager> activityManager;

  @Override
  public NotificationItemBuilder get() {
    return provideNotificationCenterPresenter();
  }

  public NotificationCenterPresenterFactory(
      NotificationCenterModule module,
      Provider<Application> application,
      Provider<ServerTimeProvider> timeProvider,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ValueProvider<Float>> minWidthProvider,
      Provider<ImageUrlBuilder> imageUrlBuilder,
      Provider<ActivityManager> activityManager) {
    this.module = module;
    this.application = application;
    this.timeProvider = timeProvider;
    this.screenSizeProvider = screenSizeProvider;
    this.minWidthProvider = minWidthProvider;
    this.imageUrlBuilder = imageUrlBuilder;
    this.activityManager = activityManager;
  }

  public NotificationItemBuilder provideNotificationCenterPresenter() {
    // The arguments are evaluated left to right, so the providers run in field order from
    // application to activityManager. An exception in any one of them stops the rest, and a null
    // builder throws NullPointerException.
    return Preconditions.checkNotNull(module.createNotificationItemBuilder(application.get(), timeProvider.get(), screenSizeProvider.get(), minWidthProvider.get(), imageUrlBuilder.get(), activityManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NotificationCenterPresenterFactory createNotificationCenterPresenter(
      NotificationCenterModule module,
      Provider<Application> application,
      Provider<ServerTimeProvider> timeProvider,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ValueProvider<Float>> minWidthProvider,
      Provider<ImageUrlBuilder> imageUrlBuilder,
      Provider<ActivityManager> activityManager) {
    return new NotificationCenterPresenterFactory(module, application, timeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager);
  }
}
