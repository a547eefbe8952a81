/*
 * Builds the data-layer LogApi through LogModule.provideLogApi from an OkHttpClient and a Gson,
 * both taken from their providers on every get(). No instance is kept.
 */
package com.welrerel.di;

import com.welrerel.data.log.LogApi;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsServiceFactory implements Factory<LogApi> {
  private final LogModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public SettingsServiceFactory(LogModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public LogApi get() {
    // The client is fetched before the Gson by left-to-right argument order. A null LogApi from
    // the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideLogApi(clientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingsServiceFactory create(LogModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new SettingsServiceFactory(module, clientProvider, gsonProvider);
  }
}
