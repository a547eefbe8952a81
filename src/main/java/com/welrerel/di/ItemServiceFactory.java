package com.welrerel.di;

import com.welrerel.data.comment2.CommentApi;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ItemServiceFactory implements Factory<CommentApi> {
  private final PollingModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public ItemServiceFactory(PollingModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CommentApi get() {
    // The client and Gson are requested on every call, in that order, and handed to
    // providePollingApi. A null CommentApi throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePollingApi(clientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ItemServiceFactory create(PollingModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new ItemServiceFactory(module, clientProvider, gsonProvider);
  }
}
