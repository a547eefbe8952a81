/*
 * Builds the ContentApi through ContentModule.provideContentApi from an OkHttpClient and a Gson,
 * both fetched from their providers on each get(). No instance is kept between calls, so repeated
 * calls build again through the module.
 */
package com.welrerel.di;

import com.welrerel.data.api.ContentApi;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiServiceFactory2 implements Factory<ContentApi> {
  private final ContentModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public ApiServiceFactory2(ContentModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ContentApi get() {
    // The client is requested before the Gson because Java evaluates arguments left to right. A
    // null ContentApi throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideContentApi(clientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiServiceFactory2 create(ContentModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new ApiServiceFactory2(module, clientProvider, gsonProvider);
  }
}
