/*
 * A Dagger factory that gets a SignInProvider from the activity-level module's provideFacebookApi
 * method. It passes the MeService as a Lazy, so building the SignInProvider does not resolve the
 * MeService. The MeService is resolved at the first get() on that Lazy. A null result throws a
 * NullPointerException.
 */
package com.welrerel.feature.comment;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<SignInProvider> {
    private final CommentActivityModule module;
    private final Provider<MeService> meServiceProvider;

    public RepositoryFactory(CommentActivityModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        return provideRepository();
    }

    /**
     * A new DoubleCheck wrapper is made on each call. Two SignInProviders built here therefore do
     * not share one cached MeService unless the provider itself returns a shared instance.
     */
    public SignInProvider provideRepository() {
        return Preconditions.checkNotNull(
                module.provideFacebookApi(DoubleCheck.lazy(meServiceProvider)),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static RepositoryFactory create(CommentActivityModule module, Provider<MeService> meServiceProvider) {
        return new RepositoryFactory(module, meServiceProvider);
    }
}
