/*
 * Supplies CommentOptionDialogContract.Presenter instances. get() delegates to provide(), which
 * wraps the ContentService and SchedulerFactory providers in lazy holders and hands them to the
 * module's createPresenter. Neither dependency is resolved while the presenter is built. A holder
 * calls its provider at most once, on the first get(), and returns that same object afterwards. A
 * null result from the module becomes a NullPointerException and is never returned.
 */
package com.welrerel.feature.commentoptiondialog;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommentOptionDialogFactory implements Factory<CommentOptionDialogContract.Presenter> {
    private final CommentOptionDialogModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    public CommentOptionDialogFactory(CommentOptionDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
    }

    public static CommentOptionDialogFactory create(CommentOptionDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new CommentOptionDialogFactory(module, contentServiceProvider, schedulerFactoryProvider);
    }

    @Override
    public CommentOptionDialogContract.Presenter get() {
        return provide();
    }

    public CommentOptionDialogContract.Presenter provide() {
        // The module is called again on every get(), because this class caches nothing. Any
        // sharing of one presenter has to come from the module or from an outer scope.
        return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static variant for callers that already hold Lazy instances. They are passed through
     * unchanged, so whether they cache is up to the caller. The null check matches provide().
     */
    public static CommentOptionDialogContract.Presenter provideDialogOptions(CommentOptionDialogModule instance, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
        return Preconditions.checkNotNull(instance.createPresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
