/*
 * Builds the follow-publisher presenter by passing five dependencies to
 * FollowPublisherModule.createPresenterBinding, each as a Lazy, so the module decides when or
 * whether to resolve them. An instance of the factory keeps raw providers and wraps them with
 * DoubleCheck.lazy inside get(). The second static create skips the factory and takes Lazy values
 * the caller has already made. Both paths reject a null presenter with NullPointerException.
 */
package com.welrerel.feature.onboarding.followpublisher;

import javax.inject.Provider;

import com.welrerel.app.EventLogger;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FollowPublisherPresenterFactory implements Factory<FollowPublisherContract.Presenter> {
    private final FollowPublisherModule module;
    /**
     * The providers are held unwrapped, and nothing is fetched from them at construction.
     */
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<SignInProvider> signInProviderProvider;
    private final Provider<PublisherItemBuilder> itemBuilderProvider;
    private final Provider<EventLogger> logManagerProvider;

    public FollowPublisherPresenterFactory(FollowPublisherModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<SignInProvider> signInProviderProvider, Provider<PublisherItemBuilder> itemBuilderProvider, Provider<EventLogger> logManagerProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.signInProviderProvider = signInProviderProvider;
        this.itemBuilderProvider = itemBuilderProvider;
        this.logManagerProvider = logManagerProvider;
    }

    public static FollowPublisherPresenterFactory create(FollowPublisherModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<SignInProvider> signInProviderProvider, Provider<PublisherItemBuilder> itemBuilderProvider, Provider<EventLogger> logManagerProvider) {
        return new FollowPublisherPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, signInProviderProvider, itemBuilderProvider, logManagerProvider);
    }

    @Override
    public FollowPublisherContract.Presenter get() {
        // DoubleCheck.lazy gives a Lazy that calls its provider at most once and then returns the
        // cached value. The wrapping happens on each get() call rather than in the constructor,
        // and the module receives the wrappers, not resolved objects.
        return Preconditions.checkNotNull(module.createPresenterBinding(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(signInProviderProvider), DoubleCheck.lazy(itemBuilderProvider), DoubleCheck.lazy(logManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This overload returns a presenter rather than a factory. The caller's Lazy values go to the
     * module as given, with no DoubleCheck wrapping, so their caching is whatever the caller
     * supplied.
     */
    public static FollowPublisherContract.Presenter create(FollowPublisherModule module, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory, Lazy<SignInProvider> signInProvider, Lazy<PublisherItemBuilder> itemBuilder, Lazy<EventLogger> logManager) {
        return Preconditions.checkNotNull(module.createPresenterBinding(contentService, schedulerFactory, signInProvider, itemBuilder, logManager), "Cannot return null from a non-@Nullable @Provides method");
    }

}
