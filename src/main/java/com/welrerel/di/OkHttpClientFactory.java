package com.welrerel.di;

import com.welrerel.app.ConnectionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies the OkHttpClient from AppModule, built from an okhttp3.Cache and a ConnectionManager.
 * Each get() builds through the module again.
 */
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<okhttp3.Cache> httpCacheProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  public OkHttpClientFactory(AppModule module, Provider<okhttp3.Cache> httpCacheProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    this.module = module;
    this.httpCacheProvider = httpCacheProvider;
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  /**
   * Both dependencies are resolved on every call, okhttp3.Cache first by argument order. A null
   * client throws NullPointerException.
   */
  public OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(httpCacheProvider.get(), connectionManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OkHttpClientFactory create(AppModule module,
      Provider<okhttp3.Cache> httpCacheProvider, 
      Provider<ConnectionManager> connectionManagerProvider) {
    return new OkHttpClientFactory(module, httpCacheProvider, connectionManagerProvider);
  }
}
