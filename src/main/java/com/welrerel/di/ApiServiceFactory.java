/*
 * Supplies a CommentApi by calling CommentModule.provideCommentApi with an OkHttpClient and a Gson
 * taken from their providers at call time. No result is stored, so every get() reaches the module
 * again, and whether callers share one instance depends on the module or the providers.
 */
package com.welrerel.di;

import com.welrerel.data.comment.CommentApi;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiServiceFactory implements Factory<CommentApi> {
  private final CommentModule networkModule;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public ApiServiceFactory(CommentModule networkModule, Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.networkModule = networkModule;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CommentApi get() {
    return provideApiService();
  }

  public CommentApi provideApiService() {
    // Arguments run left to right, OkHttpClient first and then Gson. A null from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        networkModule.provideCommentApi(okHttpClientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiServiceFactory create(CommentModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new ApiServiceFactory(networkModule, okHttpClientProvider, gsonProvider);
  }
}
