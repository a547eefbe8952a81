package com.welrerel.feature.spotlightpopupdialog;

import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SpotlightPopupPresenterFactory implements Factory<SpotlightPopupContract.Presenter> {
    private Provider<ContentService> contentServiceProvider;
    private Provider<SchedulerFactory> schedulerFactoryProvider;
    private Provider<ContentCache> contentCacheProvider;
    private SpotlightPopupFactory module;

    @Override
    public SpotlightPopupContract.Presenter get() {
        // Fresh Lazy wrappers per call. ContentService, SchedulerFactory and ContentCache resolve
        // once per presenter, on first use. A null presenter throws NullPointerException.
        return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider),
                DoubleCheck.lazy(schedulerFactoryProvider),
                DoubleCheck.lazy(contentCacheProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }


    /**
     * Static path for callers holding Lazy values. These go to createPresenter unchanged, in the
     * same order.
     */
    public static SpotlightPopupContract.Presenter createSpotlightPopupPresenter(SpotlightPopupFactory module,
                                                                                Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ContentCache> contentCacheProvider) {

        return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider,
                schedulerFactoryProvider, contentCacheProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }


}
