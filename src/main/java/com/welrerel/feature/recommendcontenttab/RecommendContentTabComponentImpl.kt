/*
 * Fills a RecommendContentTabFragment with its list parts, video controller and audio-focus
 * manager, and serves its presenter. Every screen-level object comes from a lazy field wrapped in
 * DoubleCheck.provider, so within one graph the adapter and the ads controller share one Glide
 * RequestManager. The controller, its playback listener and the audio-focus manager all hold the
 * same instances. The presenter and the item processor it uses are likewise made once. Root-graph
 * objects are passed either as a value fetched now or as a Lazy built on its first get().
 */
package com.welrerel.feature.recommendcontenttab

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.view.ZaloAdsVideoView
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for RecommendContentTabModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class RecommendContentTabComponentImpl(private val app: AppGraph, private val module: RecommendContentTabModule) : RecommendContentTabComponent {
    private val recommendContentTabConfigFactory: Provider<RecommendContentTabAdapter> by lazy { DoubleCheck.provider(RecommendContentTabConfigFactory(module, of { app.avatarRequestOptionsProvider }, of { app.coverRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { app.roundBannerRequestOptionsProvider }, of { app.videoRequestOptionsProvider }, of { recommendContentTabRequestManagerFactory })) }
    private val recommendContentTabRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(RecommendContentTabRequestManagerFactory(module)) }
    /**
     * The ads controller, the playback listener and the audio-focus manager need each other, and
     * each reaches the others only through an `of` lambda, whose body reads the field only when it
     * runs. Reading such a field directly inside a lazy initializer would re-enter a lazy that is
     * still being built.
     */
    private val recommendContentTabAdsFactory: Provider<RecommendVideoController> by lazy { DoubleCheck.provider(RecommendContentTabAdsFactory(module, of { app.placeholderVideoProvider }, of { app.videoPlayerControllerProvider }, of { recommendContentTabRequestManagerFactory }, of { recommendContentTabVideoViewFactory })) }
    private val recommendContentTabVideoViewFactory: Provider<ZaloAdsVideoView.PlaybackListener> by lazy { DoubleCheck.provider(RecommendContentTabVideoViewFactory(module, of { recommendContentTabAdsFactory }, of { recommendContentTabAudioFactory })) }
    private val recommendContentTabAudioFactory: Provider<AudioFocusManager> by lazy { DoubleCheck.provider(RecommendContentTabAudioFactory(module, of { recommendContentTabAdsFactory }, of { app.audioManagerProvider })) }
    private val recommendContentTabLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(RecommendContentTabLayoutManagerFactory(module)) }
    private val recommendContentTabPlayerFactory: Provider<RecommendContentTabContract.Presenter> by lazy { DoubleCheck.provider(RecommendContentTabPlayerFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { recommendContentTabDataFactory }, of { app.preloadManagerProvider })) }
    private val recommendContentTabDataFactory: Provider<RecommendItemProcessor> by lazy { DoubleCheck.provider(RecommendContentTabDataFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }

    /**
     * Objects passed with get() are built now. DoubleCheck.lazy wraps a root provider so the
     * fragment builds it on its first get() and keeps that instance. Here the connection manager,
     * logger, cache, URL builder and server-time source wait, while the scheduler factory, bus and
     * activity stack do not.
     */
    override fun inject(view: RecommendContentTabFragment) {
        RecommendContentTabFragmentInjector.injectConnectionManager(view, DoubleCheck.lazy(app.connectionManagerProvider))
        RecommendContentTabFragmentInjector.injectSchedulerFactory(view, app.schedulerFactoryProvider.get())
        RecommendContentTabFragmentInjector.injectLogManager(view, DoubleCheck.lazy(app.eventLoggerProvider))
        RecommendContentTabFragmentInjector.injectBus(view, app.eventBusProvider.get())
        RecommendContentTabFragmentInjector.injectDataCache(view, DoubleCheck.lazy(app.contentCacheProvider))
        RecommendContentTabFragmentInjector.injectImageUrlBuilder(view, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        RecommendContentTabFragmentInjector.injectActivityStack(view, app.activityStackProvider.get())
        RecommendContentTabFragmentInjector.injectServerTimeProvider(view, DoubleCheck.lazy(app.serverTimeProviderProvider))
        RecommendContentTabFragmentInjector.injectAdapter(view, recommendContentTabConfigFactory.get())
        // The video manager and audio-focus manager set here are the same instances the playback
        // listener receives when it is built, since all three come from the same DoubleCheck
        // providers.
        RecommendContentTabFragmentInjector.injectVideoManager(view, recommendContentTabAdsFactory.get())
        RecommendContentTabFragmentInjector.injectAudioFocusManager(view, recommendContentTabAudioFactory.get())
        RecommendContentTabFragmentInjector.injectLayoutManager(view, recommendContentTabLayoutManagerFactory.get())
    }
    override val presenter: RecommendContentTabContract.Presenter get() = recommendContentTabPlayerFactory.get()
}
