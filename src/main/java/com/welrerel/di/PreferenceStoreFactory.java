/*
 * Makes a SettingStore through SettingModule.provideLocalSettingSource from the Application and an
 * AppDatabaseHelper. It is the local counterpart to the SettingApi from CacheStoreFactory, and
 * SettingsRepositoryFactory2 receives a provider of this type and defers it.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.data.content2.AppDatabaseHelper;
import com.welrerel.repository.api.SettingStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferenceStoreFactory implements Factory<SettingStore> {
  private final SettingModule module;

  private final Provider<Application> applicationProvider;

  /**
   * The same AppDatabaseHelper type feeds AccountStoreFactory and SearchStoreFactory; whether they
   * share one instance depends on the binding behind this provider.
   */
  private final Provider<AppDatabaseHelper> dataSourceProvider;

  public PreferenceStoreFactory(
      SettingModule module,
      Provider<Application> applicationProvider,
      Provider<AppDatabaseHelper> dataSourceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public SettingStore get() {
    // Both providers are asked in argument order each time; a null store becomes
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideLocalSettingSource(applicationProvider.get(), dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PreferenceStoreFactory create(
      SettingModule module,
      Provider<Application> applicationProvider,
      Provider<AppDatabaseHelper> dataSourceProvider) {
    return new PreferenceStoreFactory(module, applicationProvider, dataSourceProvider);
  }
}
