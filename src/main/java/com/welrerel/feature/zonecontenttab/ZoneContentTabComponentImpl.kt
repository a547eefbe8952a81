/*
 * Holds one zone article tab's object graph and fills the fragment's fields from it. Every
 * screen-level provider is a lazy property wrapped in DoubleCheck.provider, so each object is
 * built on first request and the same instance is returned for the rest of the graph's life.
 * Application-wide objects come from AppGraph, either read at once with get() or handed over as
 * DoubleCheck.lazy. inject and getPresenter both draw from these same memoized providers, so the
 * fragment's fields and its presenter share one adapter-side world.
 */
package com.welrerel.feature.zonecontenttab

import android.net.ConnectivityManager
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.view.ZaloAdsVideoView
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ZoneContentTabModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ZoneContentTabComponentImpl(private val app: AppGraph, private val module: ZoneContentTabModule) : ZoneContentTabComponent {
    /**
     * The adapter's factory reads the Glide provider declared below it. This works because a lazy
     * initializer runs only on first access, after construction has set every delegate.
     */
    private val zoneContentTabConfigFactory: Provider<ZoneContentAdapter> by lazy { DoubleCheck.provider(ZoneContentTabConfigFactory(module, of { app.coverRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { app.roundBannerRequestOptionsProvider }, of { app.videoRequestOptionsProvider }, of { app.avatarRequestOptionsProvider }, of { zoneContentTabGlideFactory })) }
    private val zoneContentTabGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ZoneContentTabGlideFactory(module)) }
    /**
     * The video controller, the playback listener and the audio focus helper depend on one another
     * in a cycle. The controller's factory takes the listener, the listener takes the controller
     * and the focus helper, and the focus helper takes the controller. Each link is only a
     * reference inside an of { } lambda.
     */
    private val zoneContentTabHelperFactory: Provider<VideoPlaybackController> by lazy { DoubleCheck.provider(ZoneContentTabHelperFactory(module, of { app.placeholderVideoProvider }, of { app.videoPlayerControllerProvider }, of { zoneContentTabGlideFactory }, of { zoneContentTabVideoViewFactory })) }
    private val zoneContentTabVideoViewFactory: Provider<ZaloAdsVideoView.PlaybackListener> by lazy { DoubleCheck.provider(ZoneContentTabVideoViewFactory(module, of { zoneContentTabHelperFactory }, of { zoneContentTabStateFactory })) }
    private val zoneContentTabStateFactory: Provider<AudioFocusHelper> by lazy { DoubleCheck.provider(ZoneContentTabStateFactory(module, of { zoneContentTabHelperFactory }, of { app.audioManagerProvider })) }
    private val zoneContentTabLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(ZoneContentTabLayoutManagerFactory(module)) }
    private val zoneContentTabNetworkCallbackFactory: Provider<ConnectivityManager.NetworkCallback> by lazy { DoubleCheck.provider(ZoneContentTabNetworkCallbackFactory(module)) }
    /**
     * The presenter gets the ZoneContentBuilder from this graph, so the presenter and anything
     * else asking for it share one builder.
     */
    private val zoneContentTabPlayerFactory: Provider<ZoneContentTabContract.ZoneContentTabPresenter> by lazy { DoubleCheck.provider(ZoneContentTabPlayerFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { zoneContentTabCacheFactory }, of { app.preloadManagerProvider })) }
    private val zoneContentTabCacheFactory: Provider<ZoneContentBuilder> by lazy { DoubleCheck.provider(ZoneContentTabCacheFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }

    /**
     * Fields passed as DoubleCheck.lazy are created on their first get() in the fragment and kept
     * after that. The others are resolved here.
     */
    override fun inject(fragment: ZoneContentTabFragment) {
        ZoneContentTabFragmentMembersInjector.injectConnectionManager(fragment, app.connectionManagerProvider.get())
        ZoneContentTabFragmentMembersInjector.injectSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        ZoneContentTabFragmentMembersInjector.injectLogManager(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        ZoneContentTabFragmentMembersInjector.injectBus(fragment, app.eventBusProvider.get())
        ZoneContentTabFragmentMembersInjector.injectDataCache(fragment, DoubleCheck.lazy(app.contentCacheProvider))
        ZoneContentTabFragmentMembersInjector.injectImageUrlBuilder(fragment, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        ZoneContentTabFragmentMembersInjector.injectActivityStack(fragment, app.activityStackProvider.get())
        ZoneContentTabFragmentMembersInjector.injectServerTimeProvider(fragment, DoubleCheck.lazy(app.serverTimeProviderProvider))
        // The fragment calls inject each time its view is created, and the provider is memoized.
        // Because of that, a recreated view gets the same adapter, controller, focus helper,
        // layout manager and callback objects as before.
        ZoneContentTabFragmentMembersInjector.injectAdapter(fragment, zoneContentTabConfigFactory.get())
        ZoneContentTabFragmentMembersInjector.injectVideoManager(fragment, zoneContentTabHelperFactory.get())
        ZoneContentTabFragmentMembersInjector.injectAudioFocusManager(fragment, zoneContentTabStateFactory.get())
        ZoneContentTabFragmentMembersInjector.injectLayoutManager(fragment, zoneContentTabLayoutManagerFactory.get())
        ZoneContentTabFragmentMembersInjector.injectNetworkCallback(fragment, zoneContentTabNetworkCallbackFactory.get())
    }
    /**
     * Returns the one presenter of this graph on every call.
     */
    override fun getPresenter(): ZoneContentTabContract.ZoneContentTabPresenter = zoneContentTabPlayerFactory.get()
}
