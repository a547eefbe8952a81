package com.welrerel.feature.publisher;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * There are two paths to the presenter. get() wraps its providers in DoubleCheck.lazy, while the
 * static create() takes ready Lazy values and returns the presenter itself, not a factory.
 */
public final class PublisherProvidePresenterFactory implements Factory<PublisherContract.Presenter> {
    private final PublisherModule module;

    private final Provider<ContentService> dataSourceProvider;

    private final Provider<SchedulerFactory> settingsProvider;

    private final Provider<PublisherItemBuilder> profileSourceProvider;

    public PublisherProvidePresenterFactory(PublisherModule module, Provider<ContentService> dataSourceProvider, Provider<SchedulerFactory> settingsProvider, Provider<PublisherItemBuilder> profileSourceProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
        this.settingsProvider = settingsProvider;
        this.profileSourceProvider = profileSourceProvider;
    }

    public static PublisherProvidePresenterFactory create(PublisherModule module, Provider<ContentService> dataSourceProvider, Provider<SchedulerFactory> settingsProvider, Provider<PublisherItemBuilder> profileSourceProvider) {
        return new PublisherProvidePresenterFactory(module, dataSourceProvider, settingsProvider, profileSourceProvider);
    }

    @Override
    public PublisherContract.Presenter get() {
        // Each dependency is deferred until the presenter first asks for it, then kept. Every
        // get() makes fresh Lazy wrappers.
        return Preconditions.checkNotNull(module.providePresenter(
                DoubleCheck.lazy(dataSourceProvider),
                DoubleCheck.lazy(settingsProvider),
                DoubleCheck.lazy(profileSourceProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherContract.Presenter create(PublisherModule module,
                                                     Lazy<ContentService> dataSourceProvider,
                                                     Lazy<SchedulerFactory> settingsProvider,
                                                     Lazy<PublisherItemBuilder> profileSourceProvider) {
        return Preconditions.checkNotNull(module.providePresenter(
                dataSourceProvider,
                settingsProvider,
                profileSourceProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
