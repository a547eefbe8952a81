/*
 * Builds the poll presenter from four dependencies: the content service, the scheduler factory,
 * the content cache and the PollListBuilder. All four are handed to PollModule.providePresenter as
 * Lazy values. A factory instance keeps the providers and wraps them with DoubleCheck.lazy inside
 * get(). The static create overload that returns a presenter takes Lazy values made by the caller
 * instead. Both paths reject a null presenter.
 */
package com.welrerel.feature.poll;

import javax.inject.Provider;

import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PollPresenterFactory implements Factory<PollContract.PollContractPresenter> {
    private final PollModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<ContentCache> contentCacheProvider;
    private final Provider<PollListBuilder> pollListBuilderProvider;

    public PollPresenterFactory(PollModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> contentCacheProvider, Provider<PollListBuilder> pollListBuilderProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.contentCacheProvider = contentCacheProvider;
        this.pollListBuilderProvider = pollListBuilderProvider;
    }

    public static PollPresenterFactory create(PollModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> contentCacheProvider, Provider<PollListBuilder> pollListBuilderProvider) {
        return new PollPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, contentCacheProvider, pollListBuilderProvider);
    }

    @Override
    public PollContract.PollContractPresenter get() {
        // DoubleCheck.lazy yields a Lazy that calls its provider at most once and caches the
        // result. This lets the presenter put off obtaining, for example, the PollListBuilder
        // until it needs it.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(contentCacheProvider), DoubleCheck.lazy(pollListBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This makes the same module call without the factory. The given Lazy values pass through
     * unchanged, so any caching is the caller's.
     */
    public static PollContract.PollContractPresenter create(PollModule module, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory, Lazy<ContentCache> contentCache, Lazy<PollListBuilder> pollListBuilder) {
        return Preconditions.checkNotNull(module.providePresenter(contentService, schedulerFactory, contentCache, pollListBuilder), "Cannot return null from a non-@Nullable @Provides method");
    }

}
