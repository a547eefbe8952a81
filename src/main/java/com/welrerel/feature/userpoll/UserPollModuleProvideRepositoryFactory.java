/*
 * Supplies the SignInProvider for the user poll feature by handing the module a Lazy MeService and
 * null-checking what the module returns.
 */
package com.welrerel.feature.userpoll;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

public final class UserPollModuleProvideRepositoryFactory implements Factory<SignInProvider> {
    private final UserPollModule module;
    private final Provider<MeService> meServiceProvider;

    public UserPollModuleProvideRepositoryFactory(UserPollModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        return provideRepository();
    }

    public SignInProvider provideRepository() {
        // DoubleCheck.lazy defers the MeService: the provider is not called here, only on the
        // first get() of the Lazy. That result is cached for later get() calls on the same Lazy.
        // Each provideRepository() call makes a new Lazy.
        return Preconditions.checkNotNull(
                module.provideFacebookApi(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserPollModuleProvideRepositoryFactory create(UserPollModule module, Provider<MeService> meServiceProvider) {
        return new UserPollModuleProvideRepositoryFactory(module, meServiceProvider);
    }
}
