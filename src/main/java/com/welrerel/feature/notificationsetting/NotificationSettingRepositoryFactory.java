/*
 * Supplies a SignInProvider built by the notification setting module from a lazily fetched
 * MeService; get() forwards to provide(), which calls the module anew each time.
 */
package com.welrerel.feature.notificationsetting;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationSettingRepositoryFactory implements Factory<SignInProvider> {
  private final NotificationSettingModule module;

  private final Provider<MeService> remoteSourceProvider;

  @Override
  public SignInProvider get() {
    return provide();
  }

  public NotificationSettingRepositoryFactory(NotificationSettingModule module,
      Provider<MeService> remoteSourceProvider) {
    this.module = module;
    this.remoteSourceProvider = remoteSourceProvider;
  }

  public SignInProvider provide() {
    // The MeService provider is wrapped, not called, so MeService is only fetched when the result
    // first asks its Lazy for it; a null result throws NullPointerException.
    return Preconditions.checkNotNull(module.provideFacebookApi(DoubleCheck.lazy(remoteSourceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NotificationSettingRepositoryFactory create(NotificationSettingModule module,
      Provider<MeService> remoteSourceProvider) {
    return new NotificationSettingRepositoryFactory(module, remoteSourceProvider);
  }
}
