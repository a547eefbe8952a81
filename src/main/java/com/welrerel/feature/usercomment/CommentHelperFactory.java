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
    private final UserCommentModule module;
    private final Provider<SchedulerFactory> preferencesProvider;
    private final Provider<ContentService> settingsProvider;
    private final Provider<CommentItemFactory> helperProvider;

    public CommentHelperFactory(UserCommentModule module, Provider<SchedulerFactory> preferencesProvider, Provider<ContentService> settingsProvider, Provider<CommentItemFactory> helperProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
        this.settingsProvider = settingsProvider;
        this.helperProvider = helperProvider;
    }

    public static CommentHelperFactory create(UserCommentModule module, Provider<SchedulerFactory> preferencesProvider, Provider<ContentService> settingsProvider, Provider<CommentItemFactory> helperProvider) {
        return new CommentHelperFactory(module, preferencesProvider, settingsProvider, helperProvider);
    }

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
