/*
 * Supplies the NotiConfigStore from NotificationModule.provideLocalNotificationSource, which needs
 * no inputs, so the module is this factory's only state.
 */
package com.welrerel.di;

import com.welrerel.repository.api.NotiConfigStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionCacheFactory implements Factory<NotiConfigStore> {
  private final NotificationModule module;

  public SessionCacheFactory(NotificationModule module) {
    this.module = module;
  }

  @Override
  public NotiConfigStore get() {
    // The module is called anew on every get(). A null store throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideLocalNotificationSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SessionCacheFactory create(NotificationModule module) {
    return new SessionCacheFactory(module);
  }
}
