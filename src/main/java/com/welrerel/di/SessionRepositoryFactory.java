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

/**
 * Builds a NotificationConfigRepository. Of its five inputs, only the Application is resolved
 * eagerly.
 */
public final class SessionRepositoryFactory implements Factory<NotificationConfigRepository> {
  private final NotificationModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<DeviceApi> sessionSourceProvider;

  private final Provider<NotiConfigStore> sessionCacheProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<UserRepository> prefsProvider;

  public SessionRepositoryFactory(NotificationModule module,
      Provider<Application> applicationProvider,
      Provider<DeviceApi> sessionSourceProvider,
      Provider<NotiConfigStore> sessionCacheProvider,
      Provider<ConfigRepository> configProvider, Provider<UserRepository> prefsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.sessionSourceProvider = sessionSourceProvider;
    this.sessionCacheProvider = sessionCacheProvider;
    this.configProvider = configProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public NotificationConfigRepository get() {
    // The Application is fetched first and passed directly. The DeviceApi, NotiConfigStore,
    // ConfigRepository and UserRepository stay behind DoubleCheck.lazy until the repository first
    // calls get(), and each wrapper then keeps its instance. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideNotificationRepository(applicationProvider.get(), DoubleCheck.lazy(sessionSourceProvider), DoubleCheck.lazy(sessionCacheProvider), DoubleCheck.lazy(configProvider), DoubleCheck.lazy(prefsProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SessionRepositoryFactory create(NotificationModule module,
      Provider<Application> applicationProvider,
      Provider<DeviceApi> sessionSourceProvider,
      Provider<NotiConfigStore> sessionCacheProvider,
      Provider<ConfigRepository> configProvider, Provider<UserRepository> prefsProvider) {
    return new SessionRepositoryFactory(module, applicationProvider, sessionSourceProvider, sessionCacheProvider, configProvider, prefsProvider);
  }
}
