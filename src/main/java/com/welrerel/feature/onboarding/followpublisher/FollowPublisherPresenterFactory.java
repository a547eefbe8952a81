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

/**
 * Produces the follow-publisher presenter from createPresenterBinding, passing every dependency as
 * a Lazy.
 */
public final class FollowPublisherPresenterFactory implements Factory<FollowPublisherContract.Presenter> {
    private FollowPublisherModule module;
    private Provider<ContentService> contentServiceProvider;
    private Provider<SchedulerFactory> schedulerFactoryProvider;
    private Provider<SignInProvider> signInProviderProvider;
    private Provider<PublisherItemBuilder> itemBuilderProvider;
    private Provider<EventLogger> logManagerProvider;

    @Override
    public FollowPublisherContract.Presenter get() {
        // DoubleCheck.lazy wraps each provider so it is resolved at most once, on first use. New
        // wrappers are made on every get().
        return Preconditions.checkNotNull(module.createPresenterBinding(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(signInProviderProvider), DoubleCheck.lazy(itemBuilderProvider), DoubleCheck.lazy(logManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static path for callers that already hold Lazy instances. It returns the presenter itself,
     * not a factory, and rejects null.
     */
    public static FollowPublisherContract.Presenter create(FollowPublisherModule module, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory, Lazy<SignInProvider> signInProvider, Lazy<PublisherItemBuilder> itemBuilder, Lazy<EventLogger> logManager) {
        return Preconditions.checkNotNull(module.createPresenterBinding(contentService, schedulerFactory, signInProvider, itemBuilder, logManager), "Cannot return null from a non-@Nullable @Provides method");
    }

}
