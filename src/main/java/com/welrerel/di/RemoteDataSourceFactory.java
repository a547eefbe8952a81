/*
 * Supplies a data-layer ChannelApi from ChannelModule.provideChannelApi, built from an
 * OkHttpClient and a Gson fetched from their providers when get() runs. It takes the same inputs
 * as the CommentApi binding but calls a different module, and nothing is stored between calls.
 */
package com.welrerel.di;

import com.welrerel.data.channel.ChannelApi;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RemoteDataSourceFactory implements Factory<ChannelApi> {
  private final ChannelModule dataModule;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public RemoteDataSourceFactory(ChannelModule dataModule, Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.dataModule = dataModule;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ChannelApi get() {
    return provideRemoteDataSource();
  }

  public ChannelApi provideRemoteDataSource() {
    // The OkHttpClient resolves before the Gson by argument order. A null ChannelApi throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        dataModule.provideChannelApi(okHttpClientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RemoteDataSourceFactory create(ChannelModule dataModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new RemoteDataSourceFactory(dataModule, okHttpClientProvider, gsonProvider);
  }
}
