/*
 * Supplies a SignInProvider from ZoneContentModule, passing MeService as a lazy wrapper so it is
 * fetched only if the returned object reads it, and at most once per wrapper.
 */
package com.welrerel.feature.zonecontent;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentDataFactory implements Factory<SignInProvider> {
    private final ZoneContentModule module;

    private final Provider<MeService> meServiceProvider;

    @Override public SignInProvider get() {
        return provide();
    }

    public ZoneContentDataFactory(ZoneContentModule module,
            Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    public SignInProvider provide() {
        // Nothing is cached here: each get() calls the module again with a fresh lazy, and a null
        // return is rejected with a NullPointerException.
        return Preconditions.checkNotNull(module.provideFacebookRepository(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentDataFactory create(ZoneContentModule module,
            Provider<MeService> meServiceProvider) {
        return new ZoneContentDataFactory(module, meServiceProvider);
    }
}
