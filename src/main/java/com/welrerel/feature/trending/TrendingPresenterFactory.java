package com.welrerel.feature.trending;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * Supplies TrendingContract.TrendingPresenter from TrendingModule.createPresenter. Its arguments
 * are the ContentService, SchedulerFactory and TrendingItemBuilder sources, in that order.
 */
public final class TrendingPresenterFactory implements a.a.c_2<TrendingContract.TrendingPresenter> {
    private TrendingModule module;
    private Provider<ContentService> trackerProvider;
    private Provider<SchedulerFactory> analyticsProvider;
    private Provider<TrendingItemBuilder> storeProvider;

    @Override
    public TrendingContract.TrendingPresenter get() {
        return providePresenter();
    }

    public TrendingContract.TrendingPresenter providePresenter() {
        return a.a.d.a(
                module.createPresenter(
                        a.a.b_2.b(trackerProvider),
                        a.a.b_2.b(analyticsProvider),
                        a.a.b_2.b(storeProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This static create builds no factory. It calls the module at once and returns the presenter,
     * passing the three a.a_2 values on as received.
     */
    public static TrendingContract.TrendingPresenter create(TrendingModule module,
                                                            a.a_2<ContentService> trackerProvider,
                                                            a.a_2<SchedulerFactory> analyticsProvider,
                                                            a.a_2<TrendingItemBuilder> storeProvider) {
        return a.a.d.a(
                module.createPresenter(trackerProvider, analyticsProvider, storeProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
