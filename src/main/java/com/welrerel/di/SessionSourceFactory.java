/*
 * Produces the DeviceApi through NotificationModule.provideNetworkNotificationSource, handing it
 * the data-layer NotificationApi as a Lazy handle.
 */
package com.welrerel.di;

import com.welrerel.repository.api.DeviceApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionSourceFactory implements Factory<DeviceApi> {
  private final NotificationModule module;

  private final Provider<com.welrerel.data.notification.NotificationApi> serviceProvider;

  public SessionSourceFactory(NotificationModule module,
      Provider<com.welrerel.data.notification.NotificationApi> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public DeviceApi get() {
    // Unlike ProviderSourceFactory, this factory defers the service with DoubleCheck.lazy.
    // Building the DeviceApi therefore does not create the NotificationApi, which is made on first
    // use and then reused by that handle. A null DeviceApi throws NullPointerException.
    return Preconditions.checkNotNull(module.provideNetworkNotificationSource(DoubleCheck.lazy(serviceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SessionSourceFactory create(NotificationModule module,
      Provider<com.welrerel.data.notification.NotificationApi> serviceProvider) {
    return new SessionSourceFactory(module, serviceProvider);
  }
}
