/*
 * Supplies a BadgeCountRepository from RepositoryModule.provideRepository, handing it a
 * Lazy<SyncState> rather than a resolved SyncState. This factory never calls the SyncState
 * provider. That happens on the first get() of the Lazy handle, by whoever makes that call.
 */
package com.welrerel.di;

import com.welrerel.repository.BadgeCountRepository;
import com.welrerel.repository.api.SyncState;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalRepositoryImplFactory implements Factory<BadgeCountRepository> {
  private final RepositoryModule localModule;

  private final Provider<SyncState> syncStateProvider;

  public LocalRepositoryImplFactory(RepositoryModule localModule,
      Provider<SyncState> syncStateProvider) {
    this.localModule = localModule;
    this.syncStateProvider = syncStateProvider;
  }

  @Override
  public BadgeCountRepository get() {
    return provideLocalRepositoryImpl();
  }

  public BadgeCountRepository provideLocalRepositoryImpl() {
    // A fresh DoubleCheck handle is made per call, so each returned repository resolves SyncState
    // at most once through its own handle.
    return Preconditions.checkNotNull(
        localModule.provideRepository(DoubleCheck.lazy(syncStateProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocalRepositoryImplFactory create(RepositoryModule localModule,
      Provider<SyncState> syncStateProvider) {
    return new LocalRepositoryImplFactory(localModule, syncStateProvider);
  }
}
