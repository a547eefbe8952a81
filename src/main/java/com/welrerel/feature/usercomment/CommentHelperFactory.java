/*
 * Builds the comment screen's presenter by handing UserCommentModule Lazy wrappers around the
 * content service, scheduler factory and comment item factory providers. The instance path runs
 * get() into provideCommentHelper(), which makes new wrappers and asks the module again on every
 * call, so this class keeps no presenter of its own. The static create overload that takes Lazy
 * values skips the providers and passes the caller's wrappers straight through. On both paths a
 * null presenter from the module is turned into a NullPointerException with the same message.
 */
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
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<ContentService> useCaseFactoryProvider;
    private final Provider<CommentItemFactory> itemBuilderProvider;

    public CommentHelperFactory(UserCommentModule module, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentService> useCaseFactoryProvider, Provider<CommentItemFactory> itemBuilderProvider) {
        this.module = module;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.useCaseFactoryProvider = useCaseFactoryProvider;
        this.itemBuilderProvider = itemBuilderProvider;
    }

    public static CommentHelperFactory create(UserCommentModule module, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentService> useCaseFactoryProvider, Provider<CommentItemFactory> itemBuilderProvider) {
        return new CommentHelperFactory(module, schedulerFactoryProvider, useCaseFactoryProvider, itemBuilderProvider);
    }

    @Override
    public UserCommentContract.Presenter get() {
        return provideCommentHelper();
    }

    public UserCommentContract.Presenter provideCommentHelper() {
        // DoubleCheck.lazy defers each provider's get() until the presenter first asks for it, and
        // later calls on that Lazy return the same first instance. New wrappers are made on each
        // call, so two presenters never share a cached value through them. The module takes the
        // arguments as service, scheduler, item factory, which is a different order from the
        // constructor's.
        return Preconditions.checkNotNull(module.provideCommentPresenter(
                DoubleCheck.lazy(useCaseFactoryProvider), DoubleCheck.lazy(schedulerFactoryProvider),
                DoubleCheck.lazy(itemBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserCommentContract.Presenter create(UserCommentModule userCommentModule,
            Lazy<ContentService> useCaseFactory,
            Lazy<SchedulerFactory> schedulerFactory, Lazy<CommentItemFactory> itemBuilder) {
        return Preconditions.checkNotNull(userCommentModule.provideCommentPresenter(useCaseFactory, schedulerFactory, itemBuilder),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
