/*
 * Supplies a SyncState from RepositoryModule.provideLocalDataSource, which takes no arguments.
 * get() calls it anew each time and keeps nothing.
 */
package com.welrerel.di;

import com.welrerel.repository.api.SyncState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalDataSourceFactory implements Factory<SyncState> {
  private final RepositoryModule localModule;

  public LocalDataSourceFactory(RepositoryModule localModule) {
    this.localModule = localModule;
  }

  @Override
  public SyncState get() {
    return provideLocalDataSource();
  }

  public SyncState provideLocalDataSource() {
    // A null SyncState throws NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(
        localModule.provideLocalDataSource(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocalDataSourceFactory create(RepositoryModule localModule) {
    return new LocalDataSourceFactory(localModule);
  }
}
