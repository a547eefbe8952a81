/*
 * A Dagger factory for the comment dialog's CommentPresenter that uses
 * DialogModule.providePresenter instead of CommentDialogModule. It turns the ContentService and
 * SchedulerFactory providers into DoubleCheck.lazy wrappers, so neither is resolved until the
 * presenter first calls get() on it. The provider-based create only builds the factory. The
 * Lazy-based create calls the module at once and returns the presenter. A null presenter throws a
 * NullPointerException in either path.
 */
package com.welrerel.feature.commentdialog;

import com.welrerel.feature.commentdialog.CommentDialogContract.CommentPresenter;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces the same type as DialogInteractorFactory but from a different module, so which
 * presenter a dialog gets depends on which module its component installs.
 */
public final class DialogPresenterFactory implements Factory<CommentPresenter> {
    private final DialogModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    public DialogPresenterFactory(DialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
    }

    public static DialogPresenterFactory create(DialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new DialogPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
    }

    @Override
    public CommentPresenter get() {
        return provideDialogPresenter();
    }

    /**
     * Each call builds new wrappers, so two presenters from this factory never share a cached
     * ContentService or SchedulerFactory through these wrappers. Any sharing can come only from
     * the providers.
     */
    public CommentPresenter provideDialogPresenter() {
        return Preconditions.checkNotNull(
                module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    /**
     * Passes the caller's Lazy objects through unchanged and adds no wrapping of its own. How
     * often the service or scheduler is resolved depends on those objects.
     */
    public static CommentPresenter create(DialogModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
        return Preconditions.checkNotNull(
                module.providePresenter(contentServiceProvider, schedulerFactoryProvider),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
