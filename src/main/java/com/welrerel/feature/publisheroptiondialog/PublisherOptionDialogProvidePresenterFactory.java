package com.welrerel.feature.publisheroptiondialog;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * This has the same shape as the publisher presenter factory, but with two dependencies. create()
 * returns the presenter directly from Lazy values.
 */
public final class PublisherOptionDialogProvidePresenterFactory implements Factory<PublisherOptionContract.Presenter> {
    private PublisherOptionModule module;

    private Provider<ContentService> dataSourceProvider;

    private Provider<SchedulerFactory> settingsProvider;

    @Override
    public PublisherOptionContract.Presenter get() {
        // Each get() builds new DoubleCheck wrappers, so a memoized dependency is shared within
        // one presenter only.
        return Preconditions.checkNotNull(module.providePresenter(
                DoubleCheck.lazy(dataSourceProvider),
                DoubleCheck.lazy(settingsProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherOptionContract.Presenter create(PublisherOptionModule module,
                                                           Lazy<ContentService> dataSourceProvider,
                                                           Lazy<SchedulerFactory> settingsProvider) {
        return Preconditions.checkNotNull(module.providePresenter(
                dataSourceProvider,
                settingsProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
