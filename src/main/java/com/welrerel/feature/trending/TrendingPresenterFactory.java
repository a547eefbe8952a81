package com.welrerel.feature.trending;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * Supplies TrendingContract.TrendingPresenter from TrendingModule.createPresenter. Its arguments
 * are the ContentService, SchedulerFactory and TrendingItemBuilder sources, in that order.
 */
public final class TrendingPresenterFactory implements dagger.internal.Factory<TrendingContract.TrendingPresenter> {
    private final TrendingModule module;
    private final Provider<ContentService> trackerProvider;
    private final Provider<SchedulerFactory> analyticsProvider;
    private final Provider<TrendingItemBuilder> storeProvider;

    public TrendingPresenterFactory(TrendingModule module, Provider<ContentService> trackerProvider, Provider<SchedulerFactory> analyticsProvider, Provider<TrendingItemBuilder> storeProvider) {
        this.module = module;
        this.trackerProvider = trackerProvider;
        this.analyticsProvider = analyticsProvider;
        this.storeProvider = storeProvider;
    }

    public static TrendingPresenterFactory create(TrendingModule module, Provider<ContentService> trackerProvider, Provider<SchedulerFactory> analyticsProvider, Provider<TrendingItemBuilder> storeProvider) {
        return new TrendingPresenterFactory(module, trackerProvider, analyticsProvider, storeProvider);
    }

    @Override
    public TrendingContract.TrendingPresenter get() {
        return providePresenter();
    }

    public TrendingContract.TrendingPresenter providePresenter() {
        return dagger.internal.Preconditions.checkNotNull(
                module.createPresenter(
                        dagger.internal.DoubleCheck.lazy(trackerProvider),
                        dagger.internal.DoubleCheck.lazy(analyticsProvider),
                        dagger.internal.DoubleCheck.lazy(storeProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This static create builds no factory. It calls the module at once and returns the presenter,
     * passing the three dagger.Lazy values on as received.
     */
    public static TrendingContract.TrendingPresenter create(TrendingModule module,
                                                            dagger.Lazy<ContentService> trackerProvider,
                                                            dagger.Lazy<SchedulerFactory> analyticsProvider,
                                                            dagger.Lazy<TrendingItemBuilder> storeProvider) {
        return dagger.internal.Preconditions.checkNotNull(
                module.createPresenter(trackerProvider, analyticsProvider, storeProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
