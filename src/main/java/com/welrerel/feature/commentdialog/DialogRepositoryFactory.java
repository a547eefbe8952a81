/*
 * A Dagger factory that gets a SignInProvider from DialogModule.provideSignInProvider, with the
 * MeService passed as a Lazy. Building the SignInProvider does not resolve the MeService. The
 * MeService is resolved at the first get() on that Lazy and cached by that wrapper. A null result
 * throws a NullPointerException.
 */
package com.welrerel.feature.commentdialog;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DialogRepositoryFactory implements Factory<SignInProvider> {
    private final DialogModule module;
    private final Provider<MeService> meServiceProvider;

    public DialogRepositoryFactory(DialogModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        return provideDialogRepository();
    }

    /**
     * A new DoubleCheck wrapper is made on each call. Each SignInProvider built here gets its own
     * lazy MeService handle.
     */
    public SignInProvider provideDialogRepository() {
        return Preconditions.checkNotNull(
                module.provideSignInProvider(DoubleCheck.lazy(meServiceProvider)),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static DialogRepositoryFactory create(DialogModule module, Provider<MeService> meServiceProvider) {
        return new DialogRepositoryFactory(module, meServiceProvider);
    }
}
