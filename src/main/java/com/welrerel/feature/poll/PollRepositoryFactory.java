/*
 * Supplies a SignInProvider by handing PollModule a Lazy MeService, so the module receives the
 * service without forcing it to be built.
 */
package com.welrerel.feature.poll;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PollRepositoryFactory implements Factory<SignInProvider> {
    private final PollModule module;
    private final Provider<MeService> meServiceProvider;

    public PollRepositoryFactory(PollModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        // The MeService provider is wrapped by DoubleCheck.lazy on each call. It is consulted at
        // most once through that wrapper, and only when get() is called on it. A null result
        // throws NullPointerException.
        return Preconditions.checkNotNull(module.provideFacebookRepository(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PollRepositoryFactory create(PollModule module, Provider<MeService> meServiceProvider) {
        return new PollRepositoryFactory(module, meServiceProvider);
    }

}
