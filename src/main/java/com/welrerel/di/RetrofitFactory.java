/*
 * Builds a QuestionApi by passing an OkHttpClient and a Gson to QnaModule.provideQnaApi.
 * ApiServiceFactory3 takes a provider of QuestionApi and wraps it into a QnaApi, which makes this
 * the first step of that chain.
 */
package com.welrerel.di;

import com.welrerel.data.api2.QuestionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitFactory implements Factory<QuestionApi> {
  private final QnaModule module;

  private final Provider<okhttp3.OkHttpClient> clientProvider;

  private final Provider<com.google.gson.Gson> gsonProvider;

  public RetrofitFactory(
      QnaModule module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public QuestionApi get() {
    // Client then Gson are resolved eagerly on each call, and a null result becomes
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideQnaApi(clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RetrofitFactory create(
      QnaModule module,
      Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<com.google.gson.Gson> gsonProvider) {
    return new RetrofitFactory(module, clientProvider, gsonProvider);
  }
}
