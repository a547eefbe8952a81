/*
 * Builds the region presenter contract with RegionModule.createPresenter, which takes three
 * dagger.Lazy holders: content service, scheduler factory and item builder. The instance path
 * keeps three Providers and wraps them in DoubleCheck.lazy on every provide call, so none of them
 * is resolved while the presenter is being built. The static create overload that takes Lazy
 * parameters skips the wrapping for callers that already hold Lazy values. Both paths throw
 * NullPointerException when the module returns null.
 */
package com.welrerel.feature.region;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class RegionUseCaseFactory implements dagger.internal.Factory<RegionContract.RegionPresenterContract> {
    private final RegionModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<RegionItemBuilder> itemBuilderProvider;

    public RegionUseCaseFactory(RegionModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<RegionItemBuilder> itemBuilderProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.itemBuilderProvider = itemBuilderProvider;
    }

    /**
     * This overload takes Providers and returns a factory. The overload with the same name below
     * takes Lazy holders and returns a presenter.
     */
    public static RegionUseCaseFactory create(RegionModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<RegionItemBuilder> itemBuilderProvider) {
        return new RegionUseCaseFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider);
    }

    @Override
    public RegionContract.RegionPresenterContract get() {
        return provide();
    }

    public RegionContract.RegionPresenterContract provide() {
        // Each provide call makes three new Lazy holders, so presenters from separate calls do not
        // share fetched values. Within one presenter, each holder calls get at most once and then
        // keeps the value.
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(dagger.internal.DoubleCheck.lazy(contentServiceProvider), dagger.internal.DoubleCheck.lazy(schedulerFactoryProvider), dagger.internal.DoubleCheck.lazy(itemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Passes the caller's Lazy holders straight to the module without wrapping them again.
     */
    public static RegionContract.RegionPresenterContract create(RegionModule module, dagger.Lazy<ContentService> contentServiceProvider, dagger.Lazy<SchedulerFactory> schedulerFactoryProvider, dagger.Lazy<RegionItemBuilder> itemBuilderProvider) {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
