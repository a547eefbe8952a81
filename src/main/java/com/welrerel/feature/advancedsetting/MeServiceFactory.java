/*
 * Dagger factory that gets a SignInProvider from AdvancedSettingModule.provideFacebookApi, passing
 * it a Lazy MeService, so the MeService provider runs only when that Lazy is first read. The
 * module must not return null, or get() throws.
 */
package com.welrerel.feature.advancedsetting;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MeServiceFactory implements Factory<SignInProvider> {
  private final AdvancedSettingModule module;

  private final Provider<MeService> meServiceProvider;

  public MeServiceFactory(AdvancedSettingModule module, Provider<MeService> meServiceProvider) {
    this.module = module;
    this.meServiceProvider = meServiceProvider;
  }

  @Override
  public SignInProvider get() {
    // Calls the module again on every get(); no SignInProvider is kept in this factory.
    return Preconditions.checkNotNull(module.provideFacebookApi(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MeServiceFactory createMeService(AdvancedSettingModule module, Provider<MeService> meServiceProvider) {
    return new MeServiceFactory(module, meServiceProvider);
  }
}
