/*
 * Supplies a Glide RequestManager by calling NotificationCenterModule.createGlide on every get,
 * with no caching in this class, so any reuse of one manager is up to the module. A null result
 * throws NullPointerException.
 */
package com.welrerel.feature.notificationcenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GlideRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
  private final NotificationCenterModule module;

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provideGlideRequestManager();
  }

  public GlideRequestManagerFactory(NotificationCenterModule module) {
    this.module = module;
  }

  public com.bumptech.glide.RequestManager provideGlideRequestManager() {
    return Preconditions.checkNotNull(module.createGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GlideRequestManagerFactory createGlideRequestManager(NotificationCenterModule module) {
    return new GlideRequestManagerFactory(module);
  }
}
