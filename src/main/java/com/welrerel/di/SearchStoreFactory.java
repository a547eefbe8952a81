/*
 * Returns a ZoneStore that AppModule2.provideLocalDataSource builds over the AppDatabaseHelper
 * from its provider; AppRepositoryFactory takes a ZoneStore provider and wraps it in a Lazy.
 */
package com.welrerel.di;

import com.welrerel.data.content2.AppDatabaseHelper;
import com.welrerel.repository.api.ZoneStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchStoreFactory implements Factory<ZoneStore> {
  private final AppModule2 module;

  private final Provider<AppDatabaseHelper> dataSourceProvider;

  public SearchStoreFactory(
      AppModule2 module, Provider<AppDatabaseHelper> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ZoneStore get() {
    // The database helper is fetched every time get() runs, and a null store becomes
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideLocalDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchStoreFactory create(
      AppModule2 module, Provider<AppDatabaseHelper> dataSourceProvider) {
    return new SearchStoreFactory(module, dataSourceProvider);
  }
}
