/*
 * A Dagger factory that gets a SignInProvider from CommentDialogModule.provideDialogStore. It
 * wraps the MeService provider in DoubleCheck.lazy, so the service is resolved only when the
 * returned object first calls get(). A null result throws a NullPointerException.
 */
package com.welrerel.feature.commentdialog;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DialogStoreFactory implements Factory<SignInProvider> {
    private final CommentDialogModule module;
    private final Provider<MeService> meServiceProvider;

    public DialogStoreFactory(CommentDialogModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        return provideDialogStore();
    }

    /**
     * Produces the same type as DialogRepositoryFactory but through CommentDialogModule. Each call
     * builds a new wrapper and asks the module again.
     */
    public SignInProvider provideDialogStore() {
        return Preconditions.checkNotNull(
                module.provideDialogStore(DoubleCheck.lazy(meServiceProvider)),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static DialogStoreFactory create(CommentDialogModule module, Provider<MeService> meServiceProvider) {
        return new DialogStoreFactory(module, meServiceProvider);
    }
}
