/*
 * Supplies a SignInProvider by calling the module's createFacebookApi with a Lazy over the
 * MeService provider, and rejects a null result.
 */
package com.welrerel.feature.zonequestion;

import static dagger.internal.DoubleCheck.lazy;
import static dagger.internal.Preconditions.checkNotNull;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZoneQuestionRepositoryFactory implements Factory<SignInProvider> {
    private final ZoneQuestionModule module;

    private final Provider<MeService> meServiceProvider;

    @Override
    public SignInProvider get() {
        return provide();
    }
    public ZoneQuestionRepositoryFactory(ZoneQuestionModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }
    public SignInProvider provide() {
        // The Lazy is rebuilt on every call, so MeService is obtained only when the returned
        // object first needs it. Nothing here caches the SignInProvider.
        return checkNotNull(module.createFacebookApi(lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static ZoneQuestionRepositoryFactory create(ZoneQuestionModule module, Provider<MeService> meServiceProvider) {
        return new ZoneQuestionRepositoryFactory(module, meServiceProvider);
    }
}
