/*
 * Works like NotificationSettingRepositoryFactory but draws on OfflineContentModule, giving the
 * offline content screen its own SignInProvider built from a lazily fetched MeService.
 */
package com.welrerel.feature.offline.content;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SignInProvider for the offline content screen through the module. Each get() calls the
 * module again with the remote source wrapped by DoubleCheck.lazy.
 */
public final class ContentRepositoryFactory implements Factory<SignInProvider> {
  private final OfflineContentModule module;

  private final Provider<MeService> remoteSourceProvider;

  @Override
  public SignInProvider get() {
    return provide();
  }

  public ContentRepositoryFactory(OfflineContentModule module,
      Provider<MeService> remoteSourceProvider) {
    this.module = module;
    this.remoteSourceProvider = remoteSourceProvider;
  }

  public SignInProvider provide() {
    // MeService is fetched at most once per returned provider, on its first get(), and never
    // during this call; a null from the module throws NullPointerException with the fixed message.
    return Preconditions.checkNotNull(module.provideFacebookApi(DoubleCheck.lazy(remoteSourceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentRepositoryFactory create(OfflineContentModule module,
      Provider<MeService> remoteSourceProvider) {
    return new ContentRepositoryFactory(module, remoteSourceProvider);
  }
}
