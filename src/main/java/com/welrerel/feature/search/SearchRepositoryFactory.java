/*
 * Supplies a SignInProvider by calling SearchModule.provideFacebookApi with a lazy handle to
 * MeService. get delegates to provide, and a null result throws NullPointerException.
 */
package com.welrerel.feature.search;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchRepositoryFactory implements Factory<SignInProvider> {
  private final SearchModule module;

  private final Provider<MeService> meServiceProvider;

  public SearchRepositoryFactory(SearchModule module,
      Provider<MeService> meServiceProvider) {
    this.module = module;
    this.meServiceProvider = meServiceProvider;
  }

  @Override
  public SignInProvider get() {
    return provide();
  }

  public SignInProvider provide() {
    // DoubleCheck.lazy defers obtaining MeService until the sign-in provider first calls get.
    // After that it returns the same instance on later calls through this handle.
    return Preconditions.checkNotNull(module.provideFacebookApi(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchRepositoryFactory create(SearchModule module,
      Provider<MeService> meServiceProvider) {
    return new SearchRepositoryFactory(module, meServiceProvider);
  }
}
