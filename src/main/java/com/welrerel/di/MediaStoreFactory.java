package com.welrerel.di;

import com.welrerel.data.auth.UserApi;
import com.welrerel.repository.api.ProfileApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the ProfileApi from UserModule, wrapping a UserApi.
 */
public final class MediaStoreFactory implements Factory<ProfileApi> {
  private final UserModule module;

  private final Provider<UserApi> imageServiceProvider;

  public MediaStoreFactory(
      UserModule module, Provider<UserApi> imageServiceProvider) {
    this.module = module;
    this.imageServiceProvider = imageServiceProvider;
  }

  @Override
  public ProfileApi get() {
    // The UserApi is resolved eagerly on every get(), before the module runs. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideNetworkUserSource(imageServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MediaStoreFactory create(
      UserModule module, Provider<UserApi> imageServiceProvider) {
    return new MediaStoreFactory(module, imageServiceProvider);
  }
}
