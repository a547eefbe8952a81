package com.welrerel.feature.usercomment;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommentHelperFactory
        implements Factory<UserCommentContract.Presenter> {
    private UserCommentModule module;
    private Provider<SchedulerFactory> preferencesProvider;
    private Provider<ContentService> settingsProvider;
    private Provider<CommentItemFactory> helperProvider;

    @Override
    public UserCommentContract.Presenter get() {
        return provideCommentHelper();
    }

    /**
     * Each provider is wrapped in DoubleCheck.lazy, so the presenter receives Lazy handles that
     * build their dependency once, on first get(). Order: ContentService, SchedulerFactory,
     * CommentItemFactory.
     */
    public UserCommentContract.Presenter provideCommentHelper() {
        return Preconditions.checkNotNull(module.provideCommentPresenter(
                DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(preferencesProvider),
                DoubleCheck.lazy(helperProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Takes Lazy handles the caller already holds and calls the module directly, with no factory
     * instance.
     */
    public static UserCommentContract.Presenter create(UserCommentModule userCommentModule,
            Lazy<ContentService> provider,
            Lazy<SchedulerFactory> provider2, Lazy<CommentItemFactory> provider3) {
        return Preconditions.checkNotNull(userCommentModule.provideCommentPresenter(provider, provider2, provider3),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
