/*
 * A Dagger factory that builds the comment dialog's CommentPresenter through
 * CommentDialogModule.provideDialogInteractor. It wraps the ContentService and SchedulerFactory
 * providers in DoubleCheck.lazy, so building the presenter resolves neither one. Each is resolved
 * once, at the first get() on its own wrapper. Each call to get() builds new wrappers and asks the
 * module again. A null presenter throws a NullPointerException.
 */
package com.welrerel.feature.commentdialog;

import com.welrerel.feature.commentdialog.CommentDialogContract.CommentPresenter;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DialogInteractorFactory implements Factory<CommentPresenter> {
    private final CommentDialogModule module;
    private final Provider<ContentService> contentServiceProvider;
    /**
     * Keeping providers instead of instances allows this factory to be built before the scheduler
     * and service exist in the graph.
     */
    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    public DialogInteractorFactory(CommentDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
    }

    @Override
    public CommentPresenter get() {
        return provideDialogInteractor();
    }

    /**
     * Both wrappers are created before the module method is called. If the module throws, those
     * wrappers are dropped unresolved and no dependency is created.
     */
    public CommentPresenter provideDialogInteractor() {
        return Preconditions.checkNotNull(
                module.provideDialogInteractor(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    /**
     * Returns a new factory on every call. It holds only the module and the two providers.
     */
    public static DialogInteractorFactory create(CommentDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new DialogInteractorFactory(module, contentServiceProvider, schedulerFactoryProvider);
    }
}
