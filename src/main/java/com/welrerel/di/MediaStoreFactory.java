/*
 * Turns a UserApi into a ProfileApi by passing it to UserModule.provideNetworkUserSource.
 */
package com.welrerel.di;

import com.welrerel.data.auth.UserApi;
import com.welrerel.repository.api.ProfileApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MediaStoreFactory implements Factory<ProfileApi> {
  private final UserModule module;

  private final Provider<UserApi> userApiProvider;

  public MediaStoreFactory(
      UserModule module, Provider<UserApi> userApiProvider) {
    this.module = module;
    this.userApiProvider = userApiProvider;
  }

  @Override
  public ProfileApi get() {
    // The UserApi is resolved eagerly on every call, so building a ProfileApi also builds whatever
    // the UserApi provider needs; ContentRepositoryFactory2 defers this type behind a Lazy. A null
    // result fails with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideNetworkUserSource(userApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MediaStoreFactory create(
      UserModule module, Provider<UserApi> userApiProvider) {
    return new MediaStoreFactory(module, userApiProvider);
  }
}
