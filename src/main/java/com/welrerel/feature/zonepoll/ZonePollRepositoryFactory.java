/*
 * Supplies a SignInProvider by handing the module a Lazy over the MeService provider, and rejects
 * a null result.
 */
package com.welrerel.feature.zonepoll;

import static dagger.internal.DoubleCheck.lazy;
import static dagger.internal.Preconditions.checkNotNull;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZonePollRepositoryFactory implements Factory<SignInProvider> {
    private final ZonePollModule module;
    private final Provider<MeService> meServiceProvider;

    @Override
    public SignInProvider get() {
        return provide();
    }
    public ZonePollRepositoryFactory(ZonePollModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }
    public SignInProvider provide() {
        // A new Lazy is made on each call, so MeService is fetched only if the returned object
        // asks for it, at most once per wrapper. The SignInProvider itself is not cached here.
        return checkNotNull(module.provideFacebookHelper(lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static ZonePollRepositoryFactory create(ZonePollModule module, Provider<MeService> meServiceProvider) {
        return new ZonePollRepositoryFactory(module, meServiceProvider);
    }
}
