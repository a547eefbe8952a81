package com.welrerel.feature.region;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class RegionUseCaseFactory implements a.a.c_2<RegionContract.RegionPresenterContract> {
    private RegionModule module;
    private Provider<ContentService> sessionProvider;
    private Provider<SchedulerFactory> settingsProvider;
    private Provider<RegionItemBuilder> dataSourceProvider;

    @Override
    public Object get() {
        return provide();
    }

    /**
     * Each call asks the module for a presenter again; nothing is kept between calls.
     */
    public RegionContract.RegionPresenterContract provide() {
        return a.a.d.a(module.createPresenter(a.a.b_2.b(sessionProvider), a.a.b_2.b(settingsProvider), a.a.b_2.b(dataSourceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Builds the presenter directly from the given values rather than returning a factory; the
     * arguments reach the module unchanged.
     */
    public static RegionContract.RegionPresenterContract create(RegionModule module, a.a_2<ContentService> sessionProvider, a.a_2<SchedulerFactory> settingsProvider, a.a_2<RegionItemBuilder> dataSourceProvider) {
        return a.a.d.a(module.createPresenter(sessionProvider, settingsProvider, dataSourceProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
