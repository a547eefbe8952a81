/*
 * Supplies a WidgetRepository from LocalStorageModule.provideZoneRepository and hands it the
 * WidgetStore only as a Lazy. ProfileStoreFactory produces that store type from the same module
 * class.
 */
package com.welrerel.di;

import com.welrerel.repository.WidgetRepository;
import com.welrerel.repository.api.WidgetStore;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileRepositoryFactory2 implements Factory<WidgetRepository> {
  private final LocalStorageModule module;

  private final Provider<WidgetStore> widgetStoreProvider;

  public ProfileRepositoryFactory2(
      LocalStorageModule module,
      Provider<WidgetStore> widgetStoreProvider) {
    this.module = module;
    this.widgetStoreProvider = widgetStoreProvider;
  }

  @Override
  public WidgetRepository get() {
    // The Lazy reaches widgetStoreProvider only on its first get() and returns that instance
    // afterwards, so a repository that never reads its store never creates one. A new Lazy is made
    // on each call.
    return Preconditions.checkNotNull(
        module.provideZoneRepository(DoubleCheck.lazy(widgetStoreProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProfileRepositoryFactory2 create(
      LocalStorageModule module,
      Provider<WidgetStore> widgetStoreProvider) {
    return new ProfileRepositoryFactory2(module, widgetStoreProvider);
  }
}
