package com.welrerel.feature.comment;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The instance path wraps each provider in a fresh DoubleCheck on every call, so separately built
 * presenters never share one Lazy.
 */
public final class CommentScreenFactory implements Factory<CommentContract.CommentPresenter> {
    private final CommentFragmentModule module;
    private final Provider<ContentService> commentStoreProvider;
    private final Provider<SchedulerFactory> commentActionProvider;
    private final Provider<CommentListBuilder> presenterProvider;

    public CommentScreenFactory(CommentFragmentModule module, Provider<ContentService> commentStoreProvider, Provider<SchedulerFactory> commentActionProvider, Provider<CommentListBuilder> presenterProvider) {
        this.module = module;
        this.commentStoreProvider = commentStoreProvider;
        this.commentActionProvider = commentActionProvider;
        this.presenterProvider = presenterProvider;
    }

    public static CommentScreenFactory create(CommentFragmentModule module, Provider<ContentService> commentStoreProvider, Provider<SchedulerFactory> commentActionProvider, Provider<CommentListBuilder> presenterProvider) {
        return new CommentScreenFactory(module, commentStoreProvider, commentActionProvider, presenterProvider);
    }

    @Override
    public CommentContract.CommentPresenter get() {
        return provideCommentScreenComponent();
    }

    public CommentContract.CommentPresenter provideCommentScreenComponent() {
        return Preconditions.checkNotNull(
                module.provideCommentPresenter(DoubleCheck.lazy(commentStoreProvider), DoubleCheck.lazy(commentActionProvider), DoubleCheck.lazy(presenterProvider)),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    /**
     * Unlike the other create methods, this returns the presenter itself and passes the caller's
     * Lazy values through unwrapped. A null result from the module throws NullPointerException.
     */
    public static CommentContract.CommentPresenter create(CommentFragmentModule module, Lazy<ContentService> commentStoreProvider, Lazy<SchedulerFactory> commentActionProvider, Lazy<CommentListBuilder> presenterProvider) {
        return Preconditions.checkNotNull(
                module.provideCommentPresenter(commentStoreProvider, commentActionProvider, presenterProvider),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
