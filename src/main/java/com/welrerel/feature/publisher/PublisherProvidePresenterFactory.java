/*
 * Creates the publisher screen's presenter from PublisherModule. The content service, scheduler
 * factory and item builder reach it as Lazy values rather than resolved objects. get() wraps each
 * stored Provider in DoubleCheck.lazy, so none of the three is built while the presenter is
 * constructed; each is built only when the presenter first calls get() on it. A second static
 * create takes ready Lazy values and returns a presenter directly, for callers that already hold
 * them.
 */
package com.welrerel.feature.publisher;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublisherProvidePresenterFactory implements Factory<PublisherContract.Presenter> {
    private final PublisherModule module;

    private final Provider<ContentService> contentServiceProvider;

    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    private final Provider<PublisherItemBuilder> publisherItemBuilderProvider;

    public PublisherProvidePresenterFactory(PublisherModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<PublisherItemBuilder> publisherItemBuilderProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.publisherItemBuilderProvider = publisherItemBuilderProvider;
    }

    public static PublisherProvidePresenterFactory create(PublisherModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<PublisherItemBuilder> publisherItemBuilderProvider) {
        return new PublisherProvidePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, publisherItemBuilderProvider);
    }

    @Override
    public PublisherContract.Presenter get() {
        // Each call makes fresh wrappers, so two presenters from one factory never share a Lazy.
        // Each wrapper resolves its provider at most once, though the provider may still hand back
        // a shared instance.
        return Preconditions.checkNotNull(module.providePresenter(
                DoubleCheck.lazy(contentServiceProvider),
                DoubleCheck.lazy(schedulerFactoryProvider),
                DoubleCheck.lazy(publisherItemBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherContract.Presenter create(PublisherModule module,
                                                     Lazy<ContentService> contentServiceProvider,
                                                     Lazy<SchedulerFactory> schedulerFactoryProvider,
                                                     Lazy<PublisherItemBuilder> publisherItemBuilderProvider) {
        // The null rule matches get(): a null from providePresenter throws NullPointerException
        // with the message shown.
        return Preconditions.checkNotNull(module.providePresenter(
                contentServiceProvider,
                schedulerFactoryProvider,
                publisherItemBuilderProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
