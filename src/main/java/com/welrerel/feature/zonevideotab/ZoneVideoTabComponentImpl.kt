/*
 * Builds each of the screen's objects from the module's factories wrapped in DoubleCheck.provider,
 * so one graph hands out a single instance of each, made on its first request. The presenter takes
 * the item builder from this graph, and the adapter and the video manager take the same request
 * manager. The audio focus controller takes that same video manager, so the fragment and these
 * objects share one instance of each. inject fills the fragment's fields from these providers and
 * from the root graph; some root objects are fetched at once and others are wrapped as dagger
 * Lazy.
 */
package com.welrerel.feature.zonevideotab

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ZoneVideoTabModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ZoneVideoTabComponentImpl(private val app: AppGraph, private val module: ZoneVideoTabModule) : ZoneVideoTabComponent {
    /**
     * The item builder is read through the lazy property declared below; because each provider is
     * a lazy property, the order in which they are declared does not matter.
     */
    private val zoneVideoTabPlayerFactory: Provider<ZoneVideoTabContract.Presenter> by lazy { DoubleCheck.provider(ZoneVideoTabPlayerFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { zoneVideoTabConfigFactory }, of { app.preloadManagerProvider })) }
    private val zoneVideoTabConfigFactory: Provider<ZoneVideoItemBuilder> by lazy { DoubleCheck.provider(ZoneVideoTabConfigFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }
    /**
     * Shares the request manager provider with the video manager, so both receive the same
     * RequestManager.
     */
    private val zoneVideoTabGlideFactory: Provider<ZoneVideoTabAdapter> by lazy { DoubleCheck.provider(ZoneVideoTabGlideFactory(module, of { app.coverRequestOptionsProvider }, of { app.roundBannerRequestOptionsProvider }, of { app.videoRequestOptionsProvider }, of { zoneVideoTabRequestManagerFactory })) }
    private val zoneVideoTabRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ZoneVideoTabRequestManagerFactory(module)) }
    private val zoneVideoTabPlaceholderFactory: Provider<VideoManager> by lazy { DoubleCheck.provider(ZoneVideoTabPlaceholderFactory(module, of { app.placeholderVideoProvider }, of { app.videoPlayerControllerProvider }, of { zoneVideoTabRequestManagerFactory })) }
    /**
     * Gets the same video manager that inject gives the fragment.
     */
    private val zoneVideoTabAudioFactory: Provider<AudioFocusController> by lazy { DoubleCheck.provider(ZoneVideoTabAudioFactory(module, of { zoneVideoTabPlaceholderFactory }, of { app.audioManagerProvider })) }
    private val zoneVideoTabLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(ZoneVideoTabLayoutManagerFactory(module)) }

    /**
     * The presenter is scoped to this graph, so every call on one graph returns the same
     * presenter.
     */
    override fun getPresenter(): ZoneVideoTabContract.Presenter = zoneVideoTabPlayerFactory.get()
    override fun inject(fragment: ZoneVideoTabFragment) {
        // DoubleCheck.lazy makes the root object on the fragment's first get and keeps it from
        // then on, while the fields without Lazy are fetched right away.
        ZoneVideoTabInjector.injectConnectionManager(fragment, DoubleCheck.lazy(app.connectionManagerProvider))
        ZoneVideoTabInjector.injectSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        ZoneVideoTabInjector.injectLogManager(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        ZoneVideoTabInjector.injectEventBus(fragment, app.eventBusProvider.get())
        ZoneVideoTabInjector.injectDataCache(fragment, DoubleCheck.lazy(app.contentCacheProvider))
        ZoneVideoTabInjector.injectImageUrlBuilder(fragment, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        ZoneVideoTabInjector.injectActivityStack(fragment, app.activityStackProvider.get())
        ZoneVideoTabInjector.injectAdapter(fragment, zoneVideoTabGlideFactory.get())
        ZoneVideoTabInjector.injectVideoManager(fragment, zoneVideoTabPlaceholderFactory.get())
        ZoneVideoTabInjector.injectAudioFocusManager(fragment, zoneVideoTabAudioFactory.get())
        ZoneVideoTabInjector.injectLayoutManager(fragment, zoneVideoTabLayoutManagerFactory.get())
    }
}
