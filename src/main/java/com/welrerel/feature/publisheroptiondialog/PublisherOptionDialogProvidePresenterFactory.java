/*
 * Builds the option dialog's presenter from PublisherOptionModule, which takes a content service
 * and a scheduler factory as Lazy values. The get() path wraps both stored providers in
 * DoubleCheck.lazy on every call. The static create overload needs no factory instance and passes
 * caller-held Lazy values straight through.
 */
package com.welrerel.feature.publisheroptiondialog;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublisherOptionDialogProvidePresenterFactory implements Factory<PublisherOptionDialogContract.Presenter> {
    private final PublisherOptionModule module;

    private final Provider<ContentService> contentServiceProvider;

    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    public PublisherOptionDialogProvidePresenterFactory(PublisherOptionModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
    }

    public static PublisherOptionDialogProvidePresenterFactory create(PublisherOptionModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new PublisherOptionDialogProvidePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
    }

    @Override
    public PublisherOptionDialogContract.Presenter get() {
        // Both wrappers defer work: neither ContentService nor SchedulerFactory is obtained while
        // the presenter is being built. Each is obtained only on the presenter's first get() of
        // it, and each wrapper then caches that one value.
        return Preconditions.checkNotNull(module.providePresenter(
                DoubleCheck.lazy(contentServiceProvider),
                DoubleCheck.lazy(schedulerFactoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherOptionDialogContract.Presenter create(PublisherOptionModule module,
                                                           Lazy<ContentService> contentServiceProvider,
                                                           Lazy<SchedulerFactory> schedulerFactoryProvider) {
        // Nothing is wrapped here, so if the caller reuses one Lazy across presenters, they share
        // its cached value. A null presenter still throws NullPointerException.
        return Preconditions.checkNotNull(module.providePresenter(
                contentServiceProvider,
                schedulerFactoryProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
