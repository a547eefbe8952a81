/*
 * Dagger factory that yields a UserStore by passing the AppDatabaseHelper from its provider to
 * UserModule.provideLocalUserSource. Nothing is cached in this class: each get() asks the provider
 * again and calls the module method again.
 */
package com.welrerel.di;

import com.welrerel.data.content2.AppDatabaseHelper;
import com.welrerel.repository.api.UserStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountStoreFactory implements Factory<UserStore> {
  private final UserModule module;

  private final Provider<AppDatabaseHelper> dataSourceProvider;

  public AccountStoreFactory(
      UserModule module,
      Provider<AppDatabaseHelper> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public UserStore get() {
    // checkNotNull turns a null return from the module into a NullPointerException carrying the
    // message below, so callers never receive null.
    return Preconditions.checkNotNull(
        module.provideLocalUserSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AccountStoreFactory create(
      UserModule module,
      Provider<AppDatabaseHelper> dataSourceProvider) {
    return new AccountStoreFactory(module, dataSourceProvider);
  }
}
