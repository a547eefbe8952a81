/*
 * Supplies the spotlight popup presenter through SpotlightPopupFactory.createPresenter, with
 * ContentService, SchedulerFactory and ContentCache dependencies. The instance path keeps
 * Providers and wraps each in a new DoubleCheck.lazy on every get(). The static
 * createSpotlightPopupPresenter path forwards the Lazy handles it is given. A null presenter from
 * either path throws NullPointerException.
 */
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
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<ContentCache> contentCacheProvider;
    /**
     * This object builds every presenter through createPresenter; it is fixed at construction and
     * never replaced.
     */
    private final SpotlightPopupFactory module;

    public SpotlightPopupPresenterFactory(SpotlightPopupFactory module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> contentCacheProvider) {
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.contentCacheProvider = contentCacheProvider;
        this.module = module;
    }

    public static SpotlightPopupPresenterFactory create(SpotlightPopupFactory module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> contentCacheProvider) {
        return new SpotlightPopupPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, contentCacheProvider);
    }

    @Override
    public SpotlightPopupContract.Presenter get() {
        // Rewrapping per call gives each presenter its own cache. Over two get() calls,
        // contentServiceProvider may be called twice, once per presenter, and only when that
        // presenter first reads it.
        return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider),
                DoubleCheck.lazy(schedulerFactoryProvider),
                DoubleCheck.lazy(contentCacheProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }


    /**
     * No wrapping here, so a Lazy shared between callers keeps one resolved value across every
     * presenter built from it.
     */
    public static SpotlightPopupContract.Presenter createSpotlightPopupPresenter(SpotlightPopupFactory module,
                                                                                Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ContentCache> contentCacheProvider) {

        return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider,
                schedulerFactoryProvider, contentCacheProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }


}
