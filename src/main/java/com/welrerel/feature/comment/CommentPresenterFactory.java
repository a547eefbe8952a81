/*
 * Builds the comment screen's presenter by passing the content service, the scheduler factory and
 * the CommentListBuilder to CommentActivityModule.provideCommentPresenter as Lazy values. The
 * factory keeps raw Providers and wraps them in fresh DoubleCheck.lazy objects on each provide().
 * The presenter decides when each dependency is first resolved, and each wrapper resolves it at
 * most once. A static create overload instead returns a presenter built from Lazy values the
 * caller supplies.
 */
package com.welrerel.feature.comment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class CommentPresenterFactory implements Factory<CommentContract.CommentPresenter> {
    private final CommentActivityModule module;

    private final Provider<ContentService> contentServiceProvider;

    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    private final Provider<CommentListBuilder> commentListBuilderProvider;

    public CommentPresenterFactory(CommentActivityModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<CommentListBuilder> commentListBuilderProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.commentListBuilderProvider = commentListBuilderProvider;
    }

    public static CommentPresenterFactory create(CommentActivityModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<CommentListBuilder> commentListBuilderProvider) {
        return new CommentPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, commentListBuilderProvider);
    }

    @Override
    public CommentContract.CommentPresenter get() {
        return provide();
    }

    public CommentContract.CommentPresenter provide() {
        // Wrapping here rather than once in the constructor gives each presenter its own
        // memoization, so a second presenter triggers new get() calls on the same Providers.
        return Preconditions.checkNotNull(
                module.provideCommentPresenter(
                        DoubleCheck.lazy(contentServiceProvider),
                        DoubleCheck.lazy(schedulerFactoryProvider),
                        DoubleCheck.lazy(commentListBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a presenter, not a factory. Since no DoubleCheck is applied, memoization is whatever
     * the caller's Lazy objects provide.
     */
    public static CommentContract.CommentPresenter create(CommentActivityModule module,
                                          Lazy<ContentService> contentServiceProvider,
                                          Lazy<SchedulerFactory> schedulerFactoryProvider,
                                          Lazy<CommentListBuilder> commentListBuilderProvider) {
        return Preconditions.checkNotNull(
                module.provideCommentPresenter(contentServiceProvider, schedulerFactoryProvider, commentListBuilderProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
