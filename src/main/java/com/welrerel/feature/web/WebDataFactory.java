/*
 * Supplies a SignInProvider by handing the module a lazy wrapper around the MeService provider, so
 * MeService is fetched only if the returned object reads it. get() and provide() take the same
 * path, and each call asks the module again.
 */
package com.welrerel.feature.web;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebDataFactory implements Factory<SignInProvider> {
    private final WebModule module;

    private final Provider<MeService> meServiceProvider;

    @Override public SignInProvider get() {
        return provide();
    }

    public WebDataFactory(WebModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    public SignInProvider provide() {
        // checkNotNull turns a null from the module into a NullPointerException carrying this
        // message, so callers never receive null.
        return Preconditions.checkNotNull(module.provideSignInProvider(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static WebDataFactory create(WebModule module, Provider<MeService> meServiceProvider) {
        return new WebDataFactory(module, meServiceProvider);
    }
}
