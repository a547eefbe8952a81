package com.welrerel.feature.comment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * Supplies the comment presenter. Its content service, scheduler factory and list builder are not
 * created until the presenter first uses them.
 */
public final class CommentPresenterFactory implements Factory<CommentContract.CommentPresenter> {
    private final CommentActivityModule module;

    private final Provider<ContentService> configStoreProvider;

    private final Provider<SchedulerFactory> appConfigProvider;

    private final Provider<CommentListBuilder> commentDataProvider;

    public CommentPresenterFactory(CommentActivityModule module, Provider<ContentService> configStoreProvider, Provider<SchedulerFactory> appConfigProvider, Provider<CommentListBuilder> commentDataProvider) {
        this.module = module;
        this.configStoreProvider = configStoreProvider;
        this.appConfigProvider = appConfigProvider;
        this.commentDataProvider = commentDataProvider;
    }

    public static CommentPresenterFactory create(CommentActivityModule module, Provider<ContentService> configStoreProvider, Provider<SchedulerFactory> appConfigProvider, Provider<CommentListBuilder> commentDataProvider) {
        return new CommentPresenterFactory(module, configStoreProvider, appConfigProvider, commentDataProvider);
    }

    @Override
    public CommentContract.CommentPresenter get() {
        return provide();
    }

    public CommentContract.CommentPresenter provide() {
        // Each provider gets its own DoubleCheck.lazy wrapper. A value is resolved at most once,
        // and only for the presenter built in this call.
        return Preconditions.checkNotNull(
                module.provideCommentPresenter(
                        DoubleCheck.lazy(configStoreProvider),
                        DoubleCheck.lazy(appConfigProvider),
                        DoubleCheck.lazy(commentDataProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Takes handles that are already Lazy and hands them to provideCommentPresenter in the same
     * order as provide(). Sharing between presenters is up to the caller.
     */
    public static CommentContract.CommentPresenter create(CommentActivityModule module,
                                          Lazy<ContentService> configStoreProvider,
                                          Lazy<SchedulerFactory> appConfigProvider,
                                          Lazy<CommentListBuilder> commentDataProvider) {
        return Preconditions.checkNotNull(
                module.provideCommentPresenter(configStoreProvider, appConfigProvider, commentDataProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
