/*
 * Builds the UserPollContract.Presenter for the user poll feature by calling the module's
 * providePresenter with its three dependencies wrapped as Lazy. Nothing is cached here, so every
 * get() asks the module again. Whether presenters are shared therefore depends on the module or on
 * a scoping wrapper around this factory. A null return from the module throws NullPointerException
 * with the given message.
 */
package com.welrerel.feature.userpoll;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class UserPollModuleProvideAdapterFactory implements Factory<UserPollContract.Presenter> {
    private final UserPollModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<PollItemFactory> pollItemFactoryProvider;

    public UserPollModuleProvideAdapterFactory(UserPollModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<PollItemFactory> pollItemFactoryProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.pollItemFactoryProvider = pollItemFactoryProvider;
    }

    public static UserPollModuleProvideAdapterFactory create(UserPollModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<PollItemFactory> pollItemFactoryProvider) {
        return new UserPollModuleProvideAdapterFactory(module, contentServiceProvider, schedulerFactoryProvider, pollItemFactoryProvider);
    }

    /**
     * This overload takes Lazy values the caller already holds. It skips the Provider-to-Lazy
     * wrapping but keeps the same null check.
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

         // DoubleCheck.lazy turns each Provider into a Lazy that calls get() at most once and
         // caches the result. This lets the presenter put off creating the content service,
         // scheduler factory and item factory until it first uses them.
         return Preconditions.checkNotNull(
                module.providePresenter(
                        DoubleCheck.lazy(contentServiceProvider),
                        DoubleCheck.lazy(schedulerFactoryProvider),
                        DoubleCheck.lazy(pollItemFactoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
