/*
 * Builds the video detail screen's objects for one graph. Each private provider wraps a module
 * factory in DoubleCheck, so it makes its object on the first get() and returns that same object
 * afterwards. The factories take their inputs from the root graph's providers or from each other.
 * inject then writes the activity's fields one by one, handing over either a built object or a
 * DoubleCheck.lazy that builds on first use, and getPresenter and account hand out the same
 * per-graph instances.
 */
package com.welrerel.feature.videodetail

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for VideoDetailModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class VideoDetailComponentImpl(private val app: AppGraph, private val module: VideoDetailModule) : VideoDetailComponent {
    /**
     * Each provider is a by-lazy property that other providers reach only through of { } lambdas,
     * so the declaration order below does not decide the build order; videoDetailViewFactory can
     * name videoDetailGlideFactory, declared after it.
     */
    private val videoDetailRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(VideoDetailRepositoryFactory(module, of { app.meServiceProvider })) }
    private val videoDetailViewFactory: Provider<VideoDetailController> by lazy { DoubleCheck.provider(VideoDetailViewFactory(module, of { app.placeholderVideoProvider }, of { app.videoPlayerControllerProvider }, of { videoDetailGlideFactory })) }
    private val videoDetailGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(VideoDetailGlideFactory(module)) }
    /**
     * Takes the same scoped provider that inject uses for videoManager, so any
     * VideoDetailController this factory draws is the one instance the activity holds.
     */
    private val videoDetailControllerFactory: Provider<AudioFocusHelper> by lazy { DoubleCheck.provider(VideoDetailControllerFactory(module, of { videoDetailViewFactory }, of { app.audioManagerProvider })) }
    private val videoDetailPresenterFactory: Provider<VideoDetailContract.Presenter> by lazy { DoubleCheck.provider(VideoDetailPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider }, of { app.preloadManagerProvider })) }

    /**
     * Same SignInProvider instance as the signInHelper that inject hands to the activity, since
     * both read videoDetailRepositoryFactory.
     */
    override val account: SignInProvider get() = videoDetailRepositoryFactory.get()
    override fun inject(activity: VideoDetailActivity) {
        VideoDetailActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        // Fields typed Lazy get a DoubleCheck.lazy, which builds nothing until the activity calls
        // get() and then keeps that one value; the other fields are built here, during inject.
        VideoDetailActivityInjector.injectLogManagerProvider(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        VideoDetailActivityInjector.injectBus(activity, app.eventBusProvider.get())
        VideoDetailActivityInjector.injectDataCacheProvider(activity, DoubleCheck.lazy(app.contentCacheProvider))
        VideoDetailActivityInjector.injectImageUrlBuilderProvider(activity, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        VideoDetailActivityInjector.injectActivityStack(activity, app.activityStackProvider.get())
        VideoDetailActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(videoDetailRepositoryFactory))
        VideoDetailActivityInjector.injectVideoManager(activity, videoDetailViewFactory.get())
        VideoDetailActivityInjector.injectAudioFocusManager(activity, videoDetailControllerFactory.get())
        VideoDetailActivityInjector.injectActivityManager(activity, app.activityManagerProvider.get())
        VideoDetailActivityInjector.injectVideoRollAdsManagerProvider(activity, DoubleCheck.lazy(app.iMARollManagerProvider))
        VideoDetailActivityInjector.injectScreenSizeProvider(activity, app.intArrayValueProviderProvider.get())
        VideoDetailActivityInjector.injectServerTimeProvider(activity, app.serverTimeProviderProvider.get())
        VideoDetailActivityInjector.injectDensityProvider(activity, app.floatValueProviderProvider.get())
        VideoDetailActivityInjector.injectPlaceholderDrawable(activity, DoubleCheck.lazy(app.placeholderImageProvider))
        VideoDetailActivityInjector.injectErrorDrawable(activity, DoubleCheck.lazy(app.placeholderImageProvider))
    }
    override fun getPresenter(): VideoDetailContract.Presenter = videoDetailPresenterFactory.get()
}
