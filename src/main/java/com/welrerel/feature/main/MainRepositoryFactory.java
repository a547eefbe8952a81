/*
 * Supplies a SignInProvider from MainModule.provideSignInHelper, passing a MeService wrapped in
 * DoubleCheck.lazy so the service is obtained only when the helper first needs it. Each get call
 * asks the module again, and a null result throws NullPointerException.
 */
package com.welrerel.feature.main;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainRepositoryFactory implements Factory<SignInProvider> {
  private final MainModule module;
  private final Provider<MeService> meServiceProvider;

  @Override
  public SignInProvider get() {
    return provideMainRepository();
  }

  public MainRepositoryFactory(MainModule module, Provider<MeService> meServiceProvider) {
    this.module = module;
    this.meServiceProvider = meServiceProvider;
  }

  public SignInProvider provideMainRepository() {
    return Preconditions.checkNotNull(module.provideSignInHelper(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MainRepositoryFactory createMainRepository(MainModule module, Provider<MeService> meServiceProvider) {
    return new MainRepositoryFactory(module, meServiceProvider);
  }
}
