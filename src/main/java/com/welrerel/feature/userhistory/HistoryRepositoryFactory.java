/*
 * Supplies a SignInProvider by giving HistoryModule a Lazy wrapper around the MeService provider.
 * MeService is therefore looked up only when the sign-in provider first needs it. Each get() makes
 * a new wrapper and asks the module again, and a null result becomes a NullPointerException.
 */
package com.welrerel.feature.userhistory;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HistoryRepositoryFactory
        implements Factory<SignInProvider> {
    private final HistoryModule module;
    private final Provider<MeService> meServiceProvider;

    public HistoryRepositoryFactory(HistoryModule historyModule,
            Provider<MeService> meServiceProvider) {
        module = historyModule;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        return provideHistoryRepository();
    }

    public SignInProvider provideHistoryRepository() {
        // A new DoubleCheck is made on each call, so two SignInProviders from this factory never
        // share a cached MeService through the wrapper. The underlying provider may still return
        // the same instance to both.
        return Preconditions.checkNotNull(module.provideSignInProvider(
                DoubleCheck.lazy(meServiceProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static HistoryRepositoryFactory create(HistoryModule historyModule,
            Provider<MeService> meServiceProvider) {
        return new HistoryRepositoryFactory(historyModule, meServiceProvider);
    }
}
