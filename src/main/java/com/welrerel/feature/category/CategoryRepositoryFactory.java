/*
 * Supplies the SignInProvider by calling CategoryModule.provideFacebookApi with a MeService
 * wrapped in DoubleCheck.lazy, so MeService is only requested if that provider calls get() on it.
 * Every get() builds a fresh wrapper and calls the module again. Nothing is kept between calls.
 */
package com.welrerel.feature.category;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

public final class CategoryRepositoryFactory implements Factory<SignInProvider> {
  private final CategoryModule module;

  private final Provider<MeService> meServiceProvider;

  @Override
  public SignInProvider get() {
    return provide();
  }

  public CategoryRepositoryFactory(CategoryModule module,
      Provider<MeService> meServiceProvider) {
    this.module = module;
    this.meServiceProvider = meServiceProvider;
  }

  public SignInProvider provide() {
    // meServiceProvider is resolved at most once per provide() call. A null from
    // provideFacebookApi throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideFacebookApi(DoubleCheck.lazy(meServiceProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create only stores its arguments; neither the module nor meServiceProvider is touched until
   * get() or provide().
   */
  public static CategoryRepositoryFactory create(CategoryModule module,
      Provider<MeService> meServiceProvider) {
    return new CategoryRepositoryFactory(module, meServiceProvider);
  }
}
