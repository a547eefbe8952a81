package com.welrerel.feature.publisherprofile;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * create() returns the ProfilePresenter itself, built from Lazy values, rather than a factory.
 */
public final class PublisherProfileProvidePresenterFactory implements Factory<PublisherProfileContract.ProfilePresenter> {
    private final PublisherProfileModule module;

    private final Provider<ContentService> dataSourceProvider;

    private final Provider<SchedulerFactory> settingsProvider;

    public PublisherProfileProvidePresenterFactory(PublisherProfileModule module, Provider<ContentService> dataSourceProvider, Provider<SchedulerFactory> settingsProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
        this.settingsProvider = settingsProvider;
    }

    public static PublisherProfileProvidePresenterFactory create(PublisherProfileModule module, Provider<ContentService> dataSourceProvider, Provider<SchedulerFactory> settingsProvider) {
        return new PublisherProfileProvidePresenterFactory(module, dataSourceProvider, settingsProvider);
    }

    @Override
    public PublisherProfileContract.ProfilePresenter get() {
        // Each dependency is deferred until the presenter first uses it, and that presenter then
        // reuses it. A null presenter throws NullPointerException.
        return Preconditions.checkNotNull(module.providePresenter(
                DoubleCheck.lazy(dataSourceProvider),
                DoubleCheck.lazy(settingsProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherProfileContract.ProfilePresenter create(PublisherProfileModule module,
                                                                   Lazy<ContentService> dataSourceProvider,
                                                                   Lazy<SchedulerFactory> settingsProvider) {
        return Preconditions.checkNotNull(module.providePresenter(
                dataSourceProvider,
                settingsProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
