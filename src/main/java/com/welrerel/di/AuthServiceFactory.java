/*
 * Resolves the OkHttpClient and then the Gson from their providers, in that order, and passes both
 * to SpotlightModule.provideSpotlightApi on every get(). No result is kept, so repeated calls hand
 * out whatever the module returns each time.
 */
package com.welrerel.di;

import com.welrerel.data.spotlight.SpotlightApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the SpotlightApi from SpotlightModule, built from a client and a Gson instance.
 */
public final class AuthServiceFactory implements Factory<SpotlightApi> {
  private final SpotlightModule module;

  private final Provider<okhttp3.OkHttpClient> clientProvider;

  private final Provider<com.google.gson.Gson> gsonProvider;

  public AuthServiceFactory(
      SpotlightModule module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public SpotlightApi get() {
    // Nothing is deferred with Lazy, so each get() forces the client and Gson to exist; a null
    // module result becomes NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSpotlightApi(clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuthServiceFactory create(
      SpotlightModule module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    return new AuthServiceFactory(module, clientProvider, gsonProvider);
  }
}
