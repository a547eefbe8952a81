/*
 * Builds the profile screen's ProfilePresenter from PublisherProfileModule, passing its content
 * service and scheduler factory as Lazy values. Dagger reaches it through get(), which wraps the
 * two stored providers in DoubleCheck.lazy on each call. Callers that already hold Lazy values can
 * use the static create overload, which returns the presenter directly.
 */
package com.welrerel.feature.publisherprofile;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublisherProfileProvidePresenterFactory implements Factory<PublisherProfileContract.ProfilePresenter> {
    private final PublisherProfileModule module;

    private final Provider<ContentService> contentServiceProvider;

    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    public PublisherProfileProvidePresenterFactory(PublisherProfileModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
    }

    public static PublisherProfileProvidePresenterFactory create(PublisherProfileModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new PublisherProfileProvidePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
    }

    @Override
    public PublisherProfileContract.ProfilePresenter get() {
        // The wrappers are new on each call, so every presenter resolves ContentService and
        // SchedulerFactory on its own first use of each, at most once. A null result from the
        // module throws NullPointerException.
        return Preconditions.checkNotNull(module.providePresenter(
                DoubleCheck.lazy(contentServiceProvider),
                DoubleCheck.lazy(schedulerFactoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherProfileContract.ProfilePresenter create(PublisherProfileModule module,
                                                                   Lazy<ContentService> contentServiceProvider,
                                                                   Lazy<SchedulerFactory> schedulerFactoryProvider) {
        // Passes the caller's Lazy objects through unchanged, so their caching is whatever the
        // caller set up.
        return Preconditions.checkNotNull(module.providePresenter(
                contentServiceProvider,
                schedulerFactoryProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
