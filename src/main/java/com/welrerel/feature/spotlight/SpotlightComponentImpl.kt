/*
 * Builds the spotlight screen's objects for one SpotlightComponent instance. The module's
 * factories are each wrapped in DoubleCheck.provider behind a by-lazy property, so each object is
 * made on first get() and reused after that, while services come from AppGraph. inject fills
 * SpotlightActivity's fields, and presenter() returns the cached presenter.
 */
package com.welrerel.feature.spotlight

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for SpotlightModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class SpotlightComponentImpl(private val app: AppGraph, private val module: SpotlightModule) : SpotlightComponent {
    /**
     * The presenter takes the item builder from spotlightHelperFactory, declared next. By-lazy
     * properties make that forward reference work.
     */
    private val spotlightDialogFactory: Provider<SpotlightContract.SpotlightPresenter> by lazy { DoubleCheck.provider(SpotlightDialogFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { spotlightHelperFactory })) }
    private val spotlightHelperFactory: Provider<SpotlightItemBuilder> by lazy { DoubleCheck.provider(SpotlightHelperFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }
    private val spotlightLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(SpotlightLayoutManagerFactory(module)) }
    /**
     * The adapter receives the cover and publisher request options plus the one request manager
     * from spotlightGlideFactory.
     */
    private val spotlightViewModuleFactory: Provider<SpotlightAdapter> by lazy { DoubleCheck.provider(SpotlightViewModuleFactory(module, of { app.coverRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { spotlightGlideFactory })) }
    private val spotlightGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(SpotlightGlideFactory(module)) }

    override fun presenter(): SpotlightContract.SpotlightPresenter = spotlightDialogFactory.get()
    override fun inject(spotlightActivity: SpotlightActivity) {
        SpotlightActivityMembersInjector.injectSchedulerFactory(spotlightActivity, app.schedulerFactoryProvider.get())
        SpotlightActivityMembersInjector.injectLogManager(spotlightActivity, DoubleCheck.lazy(app.eventLoggerProvider))
        // Passed as dagger.Lazy, so the activity gets the content cache only on its first get(),
        // and that result is cached.
        SpotlightActivityMembersInjector.injectDataCache(spotlightActivity, DoubleCheck.lazy(app.contentCacheProvider))
        // The layout manager and adapter come from this component's cached providers. Injecting a
        // second activity with the same component would hand it the same instances.
        SpotlightActivityMembersInjector.injectLayoutManager(spotlightActivity, spotlightLayoutManagerFactory.get())
        SpotlightActivityMembersInjector.injectAdapter(spotlightActivity, spotlightViewModuleFactory.get())
        SpotlightActivityMembersInjector.injectEventBus(spotlightActivity, app.eventBusProvider.get())
    }
}
