/*
 * Creates the PublisherService from AppModule2.provideZoneApi, given an OkHttpClient and a Gson.
 * SearchRepositoryFactory accepts a provider of this type and turns it into a PublisherApi.
 */
package com.welrerel.di;

import com.welrerel.data.publisher.PublisherService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchServiceFactory implements Factory<PublisherService> {
  private final AppModule2 module;

  private final Provider<okhttp3.OkHttpClient> clientProvider;

  private final Provider<com.google.gson.Gson> gsonProvider;

  public SearchServiceFactory(
      AppModule2 module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PublisherService get() {
    // The two providers are queried client first on each call. There is no Lazy, so both must be
    // constructible whenever a service is requested; a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideZoneApi(clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchServiceFactory create(
      AppModule2 module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    return new SearchServiceFactory(module, clientProvider, gsonProvider);
  }
}
