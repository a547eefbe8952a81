/*
 * Produces a MeService via UserModule.provideFacebookApi, fed with the OkHttpClient and Gson from
 * its providers. The two inputs are fetched in parameter order on each get(), and the factory
 * keeps no result.
 */
package com.welrerel.di;

import com.welrerel.data.auth.MeService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ImageServiceFactory implements Factory<MeService> {
  private final UserModule module;

  private final Provider<okhttp3.OkHttpClient> clientProvider;

  private final Provider<com.google.gson.Gson> gsonProvider;

  public ImageServiceFactory(
      UserModule module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MeService get() {
    // Unlike the repository factories, no input is deferred here; a null MeService becomes
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideFacebookApi(clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageServiceFactory create(
      UserModule module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    return new ImageServiceFactory(module, clientProvider, gsonProvider);
  }
}
