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
public final class PublisherOptionDialogProvidePresenterFactory implements Factory<PublisherOptionDialogContract.Presenter> {
    private final PublisherOptionModule module;

    private final Provider<ContentService> dataSourceProvider;

    private final Provider<SchedulerFactory> settingsProvider;

    public PublisherOptionDialogProvidePresenterFactory(PublisherOptionModule module, Provider<ContentService> dataSourceProvider, Provider<SchedulerFactory> settingsProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
        this.settingsProvider = settingsProvider;
    }

    public static PublisherOptionDialogProvidePresenterFactory create(PublisherOptionModule module, Provider<ContentService> dataSourceProvider, Provider<SchedulerFactory> settingsProvider) {
        return new PublisherOptionDialogProvidePresenterFactory(module, dataSourceProvider, settingsProvider);
    }

    @Override
    public PublisherOptionDialogContract.Presenter get() {
        // Each get() builds new DoubleCheck wrappers, so a memoized dependency is shared within
        // one presenter only.
        return Preconditions.checkNotNull(module.providePresenter(
                DoubleCheck.lazy(dataSourceProvider),
                DoubleCheck.lazy(settingsProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherOptionDialogContract.Presenter create(PublisherOptionModule module,
                                                           Lazy<ContentService> dataSourceProvider,
                                                           Lazy<SchedulerFactory> settingsProvider) {
        return Preconditions.checkNotNull(module.providePresenter(
                dataSourceProvider,
                settingsProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
