/*
 * Builds the data-layer NotificationApi through NotificationModule.provideNotificationApi from an
 * OkHttpClient and a Gson, both fetched from their providers on every get(). Nothing is kept
 * between calls.
 */
package com.welrerel.di;

import com.welrerel.data.notification.NotificationApi;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionServiceFactory implements Factory<NotificationApi> {
  private final NotificationModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public SessionServiceFactory(NotificationModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public NotificationApi get() {
    // The client is fetched before the Gson by left-to-right argument evaluation. A provider
    // failure aborts before the module runs, and a null NotificationApi throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideNotificationApi(clientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SessionServiceFactory create(NotificationModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new SessionServiceFactory(module, clientProvider, gsonProvider);
  }
}
