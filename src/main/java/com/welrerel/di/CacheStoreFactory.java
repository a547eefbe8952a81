/*
 * Produces a SettingApi by passing the Application and a ClientConfigApi to
 * SettingModule.provideNetworkSettingSource. Both providers are queried in argument order on every
 * get(), with no caching in this class.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.data.settings.ClientConfigApi;
import com.welrerel.repository.api.SettingApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CacheStoreFactory implements Factory<SettingApi> {
  private final SettingModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Supplies the ClientConfigApi, the same type GsonDataSourceFactory builds from an OkHttpClient
   * and a Gson.
   */
  private final Provider<ClientConfigApi> dataSourceProvider;

  public CacheStoreFactory(
      SettingModule module,
      Provider<Application> applicationProvider,
      Provider<ClientConfigApi> dataSourceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public SettingApi get() {
    // A null result from the module is turned into a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideNetworkSettingSource(applicationProvider.get(), dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CacheStoreFactory create(
      SettingModule module,
      Provider<Application> applicationProvider,
      Provider<ClientConfigApi> dataSourceProvider) {
    return new CacheStoreFactory(module, applicationProvider, dataSourceProvider);
  }
}
