/*
 * Creates the ClientConfigApi by giving an OkHttpClient and a Gson to
 * SettingModule.provideSettingApi; CacheStoreFactory takes a provider of this same type for its
 * network setting source. Both inputs are resolved in order, client first, on every get().
 */
package com.welrerel.di;

import com.welrerel.data.settings.ClientConfigApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GsonDataSourceFactory implements Factory<ClientConfigApi> {
  private final SettingModule module;

  private final Provider<okhttp3.OkHttpClient> clientProvider;

  private final Provider<com.google.gson.Gson> gsonProvider;

  public GsonDataSourceFactory(
      SettingModule module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ClientConfigApi get() {
    // Nothing is deferred, and a null result becomes NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideSettingApi(clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GsonDataSourceFactory create(
      SettingModule module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    return new GsonDataSourceFactory(module, clientProvider, gsonProvider);
  }
}
