/*
 * A Dagger factory that builds the comment screen's presenter from a ContentService, a
 * SchedulerFactory and a CommentListBuilder. It passes all three to the module as Lazy values, so
 * creating the presenter resolves none of them. Each is resolved at the presenter's first get() on
 * that Lazy. The static create overload that takes Lazy arguments skips the factory object and
 * calls the module at once. The other create overload only builds a factory.
 */
package com.welrerel.feature.comment;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommentScreenFactory implements Factory<CommentContract.CommentPresenter> {
    private final CommentFragmentModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    /**
     * Through this provider, the presenter can depend on the output of CommentPresenterFactory2
     * without building it until it is first used.
     */
    private final Provider<CommentListBuilder> commentListBuilderProvider;

    public CommentScreenFactory(CommentFragmentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<CommentListBuilder> commentListBuilderProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.commentListBuilderProvider = commentListBuilderProvider;
    }

    public static CommentScreenFactory create(CommentFragmentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<CommentListBuilder> commentListBuilderProvider) {
        return new CommentScreenFactory(module, contentServiceProvider, schedulerFactoryProvider, commentListBuilderProvider);
    }

    @Override
    public CommentContract.CommentPresenter get() {
        return provideCommentScreenComponent();
    }

    public CommentContract.CommentPresenter provideCommentScreenComponent() {
        // Each call makes a new DoubleCheck.lazy wrapper for each provider. A value resolved
        // through one wrapper is cached only for the presenter that received it. A second
        // presenter from this factory resolves again through its own wrappers.
        return Preconditions.checkNotNull(
                module.provideCommentPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(commentListBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    /**
     * Unlike the provider-based create, this overload returns the presenter itself. The caller's
     * Lazy objects go to the module unchanged, so the caller controls their caching. A null
     * presenter throws NullPointerException.
     */
    public static CommentContract.CommentPresenter create(CommentFragmentModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<CommentListBuilder> commentListBuilderProvider) {
        return Preconditions.checkNotNull(
                module.provideCommentPresenter(contentServiceProvider, schedulerFactoryProvider, commentListBuilderProvider),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
