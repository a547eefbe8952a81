/*
 * Supplies a SignInProvider from FollowPublisherModule.provideFacebookRepository, giving it
 * deferred access to MeService. get() forwards to provide(), and create() builds the factory
 * around a module and a MeService provider.
 */
package com.welrerel.feature.followpublisher;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

public final class FollowPublisherModule_ProvideRepositoryFactory implements Factory<SignInProvider> {
  private final FollowPublisherModule module;

  /**
   * Source of MeService; only its Lazy wrapper is passed on to the module.
   */
  private final Provider<MeService> meServiceProvider;

  public FollowPublisherModule_ProvideRepositoryFactory(FollowPublisherModule module,
      Provider<MeService> meServiceProvider) {
    this.module = module;
    this.meServiceProvider = meServiceProvider;
  }

  @Override
  public SignInProvider get() {
    return provide();
  }

  /**
   * The MeService binding is handed over through DoubleCheck.lazy, so provide() itself never calls
   * meServiceProvider.get().
   */
  public SignInProvider provide() {
    // A null from the module makes checkNotNull throw a NullPointerException with the fixed
    // message, so a caller of get() never receives null.
    return Preconditions.checkNotNull(module.provideFacebookRepository(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FollowPublisherModule_ProvideRepositoryFactory create(FollowPublisherModule module,
      Provider<MeService> meServiceProvider) {
    return new FollowPublisherModule_ProvideRepositoryFactory(module, meServiceProvider);
  }
}
