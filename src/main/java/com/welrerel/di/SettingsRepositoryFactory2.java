/*
 * Supplies the ConfigRepository via SettingModule.provideSettingRepository. Only the Application
 * is resolved immediately; the network SettingApi, the local SettingStore and the UserRepository
 * go in as Lazy wrappers. CacheStoreFactory and PreferenceStoreFactory produce the two setting
 * types, and ContentRepositoryFactory2 builds the UserRepository while taking a ConfigRepository
 * lazily, so deferral on both sides keeps either from forcing the other to be built.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.SettingApi;
import com.welrerel.repository.api.SettingStore;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsRepositoryFactory2 implements Factory<ConfigRepository> {
  private final SettingModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<SettingApi> settingApiProvider;

  /**
   * A provider of the local SettingStore; the field name differs from the type, but the type
   * decides what is injected.
   */
  private final Provider<SettingStore> preferenceStoreProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public SettingsRepositoryFactory2(
      SettingModule module,
      Provider<Application> applicationProvider,
      Provider<SettingApi> settingApiProvider,
      Provider<SettingStore> preferenceStoreProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.settingApiProvider = settingApiProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ConfigRepository get() {
    // Order example: the Application is fetched first, then three new Lazy objects are made. A
    // Lazy first calls its provider when the repository calls its get(), and every later get() on
    // that Lazy returns the same object. A null repository throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSettingRepository(
            applicationProvider.get(),
            DoubleCheck.lazy(settingApiProvider),
            DoubleCheck.lazy(preferenceStoreProvider),
            DoubleCheck.lazy(userRepositoryProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingsRepositoryFactory2 create(
      SettingModule module,
      Provider<Application> applicationProvider,
      Provider<SettingApi> settingApiProvider,
      Provider<SettingStore> preferenceStoreProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new SettingsRepositoryFactory2(module, applicationProvider, settingApiProvider, preferenceStoreProvider, userRepositoryProvider);
  }
}
