/*
 * Builds the spotlight popup's objects for one SpotlightPopupHost instance. The module's factories
 * sit behind by-lazy properties wrapped in DoubleCheck.provider, so each is created once and
 * reused. getPresenter returns the cached presenter, and subscribe fills the dialog's fields from
 * these providers and from AppGraph.
 */
package com.welrerel.feature.spotlightpopupdialog

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for SpotlightPopupFactory: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class SpotlightPopupHostImpl(private val app: AppGraph, private val module: SpotlightPopupFactory) : SpotlightPopupHost {
    /**
     * Besides the content service and schedulers, the presenter gets the root content cache.
     */
    private val spotlightPopupPresenterFactory: Provider<SpotlightPopupContract.Presenter> by lazy { DoubleCheck.provider(SpotlightPopupPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider })) }
    /**
     * The adapter uses the request manager declared on the next line. This is fine because all
     * three properties are by lazy.
     */
    private val spotlightPopupViewFactory: Provider<SpotlightAdapter> by lazy { DoubleCheck.provider(SpotlightPopupViewFactory(module, of { app.coverRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { spotlightPopupGlideFactory })) }
    private val spotlightPopupGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(SpotlightPopupGlideFactory(module)) }

    override fun getPresenter(): SpotlightPopupContract.Presenter = spotlightPopupPresenterFactory.get()
    override fun subscribe(dialog: SpotlightPopupDialog) {
        SpotlightPopupMembersInjector.injectSchedulerFactory(dialog, app.schedulerFactoryProvider.get())
        SpotlightPopupMembersInjector.injectLogManager(dialog, DoubleCheck.lazy(app.eventLoggerProvider))
        // The content cache goes in as dagger.Lazy and is resolved on the dialog's first get().
        SpotlightPopupMembersInjector.injectDataCache(dialog, DoubleCheck.lazy(app.contentCacheProvider))
        SpotlightPopupMembersInjector.injectTimeProvider(dialog, app.serverTimeProviderProvider.get())
        SpotlightPopupMembersInjector.injectScreenSizeProvider(dialog, app.intArrayValueProviderProvider.get())
        SpotlightPopupMembersInjector.injectImageUrlBuilder(dialog, app.imageUrlBuilderProvider.get())
        SpotlightPopupMembersInjector.injectActivityManager(dialog, app.activityManagerProvider.get())
        // The adapter is this host's cached instance, so repeated subscribe calls on one host pass
        // the same adapter.
        SpotlightPopupMembersInjector.injectAdapter(dialog, spotlightPopupViewFactory.get())
        SpotlightPopupMembersInjector.injectBus(dialog, app.eventBusProvider.get())
    }
}
