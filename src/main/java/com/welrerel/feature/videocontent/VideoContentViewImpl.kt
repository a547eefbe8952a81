/*
 * Builds this screen's dependency graph on top of the app graph. Screen-level objects are made by
 * factories from the passed module, each wrapped so the graph holds one instance. App-level
 * objects are read from the root graph's providers. attach then fills the activity's fields, some
 * as ready instances and some as Lazy handles resolved on first use.
 */
package com.welrerel.feature.videocontent

import android.support.v7.widget.LinearLayoutManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for VideoContentModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class VideoContentViewImpl(private val app: AppGraph, private val module: VideoContentModule) : VideoContentView {
    /**
     * The same scoped instance backs both the account property and the activity's sign-in helper
     * Lazy.
     */
    private val videoRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(VideoRepositoryFactory(module, of { app.meServiceProvider })) }
    /**
     * This reads videoContentHelperFactory, which is declared below. That works because both are
     * lazy and are read only after construction.
     */
    private val videoContentPresenterFactory: Provider<VideoContentContract.Presenter> by lazy { DoubleCheck.provider(VideoContentPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider }, of { videoContentHelperFactory }, of { app.preloadManagerProvider })) }
    private val videoContentHelperFactory: Provider<VideoContentItemFactory> by lazy { DoubleCheck.provider(VideoContentHelperFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }
    private val videoContentPlayerFactory: Provider<VideoContentAdapter> by lazy { DoubleCheck.provider(VideoContentPlayerFactory(module, of { app.coverRequestOptionsProvider }, of { app.avatarRequestOptionsProvider }, of { app.bannerRequestOptionsProvider }, of { app.videoRequestOptionsProvider }, of { glideRequestManagerFactory })) }
    /**
     * One request manager is shared by the adapter factory and the video view factory through this
     * single scoped provider.
     */
    private val glideRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(GlideRequestManagerFactory(module)) }
    private val videoContentViewFactory: Provider<VideoPlaybackController> by lazy { DoubleCheck.provider(VideoContentViewFactory(module, of { app.placeholderVideoProvider }, of { app.videoPlayerControllerProvider }, of { glideRequestManagerFactory })) }
    /**
     * This depends on videoContentViewFactory, so the audio controller and the activity's video
     * manager use the same playback controller.
     */
    private val audioControllerFactory: Provider<AudioFocusController> by lazy { DoubleCheck.provider(AudioControllerFactory(module, of { videoContentViewFactory }, of { app.audioManagerProvider })) }
    private val layoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(LayoutManagerFactory(module)) }

    override val account: SignInProvider get() = videoRepositoryFactory.get()
    override fun getPresenter(): VideoContentContract.Presenter = videoContentPresenterFactory.get()
    override fun attach(videoContentActivity: VideoContentActivity) {
        // The DoubleCheck.lazy wrappers defer each app-level object until the activity first calls
        // get; the plain get calls resolve their objects now.
        VideoContentActivityInjector.injectConnectionManagerProvider(videoContentActivity, DoubleCheck.lazy(app.connectionManagerProvider))
        VideoContentActivityInjector.injectSchedulerFactory(videoContentActivity, app.schedulerFactoryProvider.get())
        VideoContentActivityInjector.injectLogManagerProvider(videoContentActivity, DoubleCheck.lazy(app.eventLoggerProvider))
        VideoContentActivityInjector.injectVideoRollAdsManagerProvider(videoContentActivity, DoubleCheck.lazy(app.iMARollManagerProvider))
        VideoContentActivityInjector.injectBus(videoContentActivity, app.eventBusProvider.get())
        VideoContentActivityInjector.injectDataCacheProvider(videoContentActivity, DoubleCheck.lazy(app.contentCacheProvider))
        VideoContentActivityInjector.injectImageUrlBuilderProvider(videoContentActivity, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        VideoContentActivityInjector.injectActivityStack(videoContentActivity, app.activityStackProvider.get())
        VideoContentActivityInjector.injectSignInHelperProvider(videoContentActivity, DoubleCheck.lazy(videoRepositoryFactory))
        // The adapter, video manager, audio focus manager and layout manager come from this
        // graph's scoped providers, so repeated attach calls on one graph inject the same
        // instances.
        VideoContentActivityInjector.injectAdapter2(videoContentActivity, videoContentPlayerFactory.get())
        VideoContentActivityInjector.injectVideoManager(videoContentActivity, videoContentViewFactory.get())
        VideoContentActivityInjector.injectAudioFocusManager(videoContentActivity, audioControllerFactory.get())
        VideoContentActivityInjector.injectLayoutManager(videoContentActivity, layoutManagerFactory.get())
    }
}
