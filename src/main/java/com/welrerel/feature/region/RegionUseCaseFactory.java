package com.welrerel.feature.region;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class RegionUseCaseFactory implements dagger.internal.Factory<RegionContract.RegionPresenterContract> {
    private final RegionModule module;
    private final Provider<ContentService> sessionProvider;
    private final Provider<SchedulerFactory> settingsProvider;
    private final Provider<RegionItemBuilder> dataSourceProvider;

    public RegionUseCaseFactory(RegionModule module, Provider<ContentService> sessionProvider, Provider<SchedulerFactory> settingsProvider, Provider<RegionItemBuilder> dataSourceProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
        this.dataSourceProvider = dataSourceProvider;
    }

    public static RegionUseCaseFactory create(RegionModule module, Provider<ContentService> sessionProvider, Provider<SchedulerFactory> settingsProvider, Provider<RegionItemBuilder> dataSourceProvider) {
        return new RegionUseCaseFactory(module, sessionProvider, settingsProvider, dataSourceProvider);
    }

    @Override
    public RegionContract.RegionPresenterContract get() {
        return provide();
    }

    /**
     * Each call asks the module for a presenter again; nothing is kept between calls.
     */
    public RegionContract.RegionPresenterContract provide() {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(dagger.internal.DoubleCheck.lazy(sessionProvider), dagger.internal.DoubleCheck.lazy(settingsProvider), dagger.internal.DoubleCheck.lazy(dataSourceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Builds the presenter directly from the given values rather than returning a factory; the
     * arguments reach the module unchanged.
     */
    public static RegionContract.RegionPresenterContract create(RegionModule module, dagger.Lazy<ContentService> sessionProvider, dagger.Lazy<SchedulerFactory> settingsProvider, dagger.Lazy<RegionItemBuilder> dataSourceProvider) {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(sessionProvider, settingsProvider, dataSourceProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
