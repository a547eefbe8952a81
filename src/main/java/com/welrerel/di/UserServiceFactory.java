/*
 * Builds the data-layer PollApi through PollModule.providePollApi from an OkHttpClient and a Gson,
 * both requested from their providers on each get(). Nothing is cached, so every call goes back
 * through the module.
 */
package com.welrerel.di;

import com.welrerel.data.poll.PollApi;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserServiceFactory implements Factory<PollApi> {
  private final PollModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public UserServiceFactory(PollModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PollApi get() {
    // The client is fetched before the Gson by left-to-right argument evaluation. A null PollApi
    // from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePollApi(clientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UserServiceFactory create(PollModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    return new UserServiceFactory(module, clientProvider, gsonProvider);
  }
}
