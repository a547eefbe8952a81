/*
 * Supplies a SignInProvider for the zone video screen by passing the module's provideSignInHelper
 * a Lazy view of the MeService provider. Each provide call wraps the provider anew, so the service
 * is not fetched until the sign-in helper first calls get. A null result throws a
 * NullPointerException with the fixed message.
 */
package com.welrerel.feature.zonevideo;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneVideoRepositoryFactory implements Factory<SignInProvider> {
  private final ZoneVideoModule module;

  private final Provider<MeService> api;

  public ZoneVideoRepositoryFactory(ZoneVideoModule module, Provider<MeService> api) {
    this.module = module;
    this.api = api;
  }

  @Override
  public SignInProvider get() {
    return provide();
  }

  public SignInProvider provide() {
      return Preconditions.checkNotNull(module.provideSignInHelper(DoubleCheck.lazy(api)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneVideoRepositoryFactory create(ZoneVideoModule module,
      Provider<MeService> api) {
    return new ZoneVideoRepositoryFactory(module, api);
  }
}
