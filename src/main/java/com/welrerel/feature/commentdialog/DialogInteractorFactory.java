package com.welrerel.feature.commentdialog;

import com.welrerel.feature.commentdialog.CommentDialogContract.CommentPresenter;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Same presenter type as DialogPresenterFactory, but built from CommentDialogModule, with the
 * providers fixed at construction.
 */
public final class DialogInteractorFactory implements Factory<CommentPresenter> {
    private final CommentDialogModule module;
    private final Provider<ContentService> accountProvider;
    private final Provider<SchedulerFactory> settingsProvider;

    public DialogInteractorFactory(CommentDialogModule module, Provider<ContentService> accountProvider, Provider<SchedulerFactory> settingsProvider) {
        this.module = module;
        this.accountProvider = accountProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public CommentPresenter get() {
        return provideDialogInteractor();
    }

    public CommentPresenter provideDialogInteractor() {
        // Both dependencies arrive as Lazy values, each wrapped fresh per call, so ContentService
        // and SchedulerFactory are built only if the presenter calls get(). A null result throws
        // NullPointerException.
        return Preconditions.checkNotNull(
                module.provideDialogInteractor(DoubleCheck.lazy(accountProvider), DoubleCheck.lazy(settingsProvider)),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static DialogInteractorFactory create(CommentDialogModule module, Provider<ContentService> accountProvider, Provider<SchedulerFactory> settingsProvider) {
        return new DialogInteractorFactory(module, accountProvider, settingsProvider);
    }
}
