/*
 * Yields the UserApi that UserModule.provideUserApi builds from an OkHttpClient and a Gson;
 * MediaStoreFactory accepts a provider of this type to make a ProfileApi. Each get() queries both
 * providers, client first, and calls the module again.
 */
package com.welrerel.di;

import com.welrerel.data.auth.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ImageServiceClientFactory implements Factory<UserApi> {
  private final UserModule module;

  private final Provider<okhttp3.OkHttpClient> clientProvider;

  private final Provider<com.google.gson.Gson> gsonProvider;

  public ImageServiceClientFactory(
      UserModule module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public UserApi get() {
    // A null return is converted to NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideUserApi(clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageServiceClientFactory create(
      UserModule module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    return new ImageServiceClientFactory(module, clientProvider, gsonProvider);
  }
}
