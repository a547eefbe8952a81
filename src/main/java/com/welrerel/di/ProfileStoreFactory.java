/*
 * Provides the WidgetStore returned by LocalStorageModule.provideLocalZoneSource, which needs no
 * inputs; ProfileRepositoryFactory2 consumes this type lazily. A null result throws
 * NullPointerException.
 */
package com.welrerel.di;

import com.welrerel.repository.api.WidgetStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileStoreFactory implements Factory<WidgetStore> {
  private final LocalStorageModule module;

  public ProfileStoreFactory(LocalStorageModule module) {
    this.module = module;
  }

  @Override
  public WidgetStore get() {
    return Preconditions.checkNotNull(
        module.provideLocalZoneSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProfileStoreFactory create(LocalStorageModule module) {
    return new ProfileStoreFactory(module);
  }
}
