/*
 * Assembles the NotificationConfigRepository through
 * NotificationModule.provideNotificationRepository. The Application is resolved eagerly. The
 * DeviceApi, NotiConfigStore, ConfigRepository and UserRepository are passed as Lazy handles from
 * DoubleCheck.lazy, so those four are built only when the repository first asks for them. Each
 * get() makes fresh handles and a fresh module call, and the factory caches nothing.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.NotificationConfigRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.DeviceApi;
import com.welrerel.repository.api.NotiConfigStore;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionRepositoryFactory implements Factory<NotificationConfigRepository> {
  private final NotificationModule module;

  /**
   * This is the only dependency taken as a plain instance rather than through a Lazy.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<DeviceApi> deviceApiProvider;

  private final Provider<NotiConfigStore> notiConfigStoreProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public SessionRepositoryFactory(NotificationModule module,
      Provider<Application> applicationProvider,
      Provider<DeviceApi> deviceApiProvider,
      Provider<NotiConfigStore> notiConfigStoreProvider,
      Provider<ConfigRepository> configProvider, Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.deviceApiProvider = deviceApiProvider;
    this.notiConfigStoreProvider = notiConfigStoreProvider;
    this.configProvider = configProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public NotificationConfigRepository get() {
    // applicationProvider.get() runs before any Lazy is made, so a failing Application provider
    // stops construction at once. Failures in the four deferred providers show up only on first
    // use. A null repository throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideNotificationRepository(applicationProvider.get(), DoubleCheck.lazy(deviceApiProvider), DoubleCheck.lazy(notiConfigStoreProvider), DoubleCheck.lazy(configProvider), DoubleCheck.lazy(userRepositoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SessionRepositoryFactory create(NotificationModule module,
      Provider<Application> applicationProvider,
      Provider<DeviceApi> deviceApiProvider,
      Provider<NotiConfigStore> notiConfigStoreProvider,
      Provider<ConfigRepository> configProvider, Provider<UserRepository> userRepositoryProvider) {
    return new SessionRepositoryFactory(module, applicationProvider, deviceApiProvider, notiConfigStoreProvider, configProvider, userRepositoryProvider);
  }
}
