/*
 * Builds the notification center adapter from the module, feeding it Glide request options and a
 * request manager. Unlike the Lazy-based presenter factories here, it resolves both providers
 * eagerly on each get call.
 */
package com.welrerel.feature.notificationcenter;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationAdapterFactory implements Factory<NotificationCenterAdapter> {
  private final NotificationCenterModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> requestOptions;
  private final Provider<com.bumptech.glide.RequestManager> glide;

  @Override
  public NotificationCenterAdapter get() {
    return provideAdapter();
  }

  public NotificationAdapterFactory(
      NotificationCenterModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptions,
      Provider<com.bumptech.glide.RequestManager> glide) {
    this.module = module;
    this.requestOptions = requestOptions;
    this.glide = glide;
  }

  public NotificationCenterAdapter provideAdapter() {
    // Java evaluates the arguments left to right, so requestOptions.get() runs before glide.get().
    // An exception from either provider stops the call before the module is reached, and a null
    // adapter throws NullPointerException.
    return Preconditions.checkNotNull(module.createNotificationCenterAdapter(requestOptions.get(), glide.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NotificationAdapterFactory createAdapter(NotificationCenterModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptions, Provider<com.bumptech.glide.RequestManager> glide) {
    return new NotificationAdapterFactory(module, requestOptions, glide);
  }
}
