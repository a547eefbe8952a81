/*
 * Builds the ImpressionApi through ImpressionModule.provideImpressionApi from an OkHttpClient and
 * a Gson, both fetched from their providers on each get(). No instance is retained, so repeated
 * calls build again through the module.
 */
package com.welrerel.di;

import com.welrerel.data.impression.ImpressionApi;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteServiceFactory implements Factory<ImpressionApi> {
  private final ImpressionModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public RemoteServiceFactory(ImpressionModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ImpressionApi get() {
    // The client is fetched before the Gson, by Java's left-to-right argument order. A null
    // ImpressionApi throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideImpressionApi(clientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RemoteServiceFactory create(ImpressionModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new RemoteServiceFactory(module, clientProvider, gsonProvider);
  }
}
