package com.welrerel.feature.userpoll;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class UserPollModuleProvideAdapterFactory implements Factory<UserPollContract.Presenter> {
    private UserPollModule module;
    private Provider<ContentService> contentServiceProvider;
    private Provider<SchedulerFactory> schedulerFactoryProvider;
    private Provider<PollItemFactory> pollItemFactoryProvider;

    /**
     * Unlike create() in the sibling factories, this returns the presenter itself. The caller's
     * Lazy wrappers are passed through unchanged.
     */
    public static UserPollContract.Presenter create(UserPollModule module, Lazy<ContentService> contentServiceProvider,
    Lazy<SchedulerFactory> schedulerFactoryProvider,
    Lazy<PollItemFactory> pollItemFactoryProvider){
        return Preconditions.checkNotNull(
                module.providePresenter(contentServiceProvider, schedulerFactoryProvider, pollItemFactoryProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public UserPollContract.Presenter get() {
        return provideAdapter();
    }

    public UserPollContract.Presenter provideAdapter() {

         // Each call wraps the providers in new DoubleCheck lazies. Every presenter therefore
         // memoizes its own dependencies and resolves them only on its first get().
         return Preconditions.checkNotNull(
                module.providePresenter(
                        DoubleCheck.lazy(contentServiceProvider),
                        DoubleCheck.lazy(schedulerFactoryProvider),
                        DoubleCheck.lazy(pollItemFactoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
