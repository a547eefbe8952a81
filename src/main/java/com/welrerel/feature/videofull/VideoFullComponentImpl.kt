/*
 * Builds the full-screen video screen's objects from VideoFullModule and the root graph, and
 * DoubleCheck keeps each one once per graph. inject() fills the activity's fields, and presenter()
 * and account return this graph's presenter and sign-in provider. The audio focus manager's
 * factory is given the same memoized controller provider that inject() reads for setVideoManager.
 */
package com.welrerel.feature.videofull

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for VideoFullModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class VideoFullComponentImpl(private val app: AppGraph, private val module: VideoFullModule) : VideoFullComponent {
    private val videoFullRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(VideoFullRepositoryFactory(module, of { app.meServiceProvider })) }
    private val videoFullPresenterFactory: Provider<VideoFullContract.Presenter> by lazy { DoubleCheck.provider(VideoFullPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider })) }
    private val videoFullRequestBuilderFactory: Provider<RequestOptions> by lazy { DoubleCheck.provider(VideoFullRequestBuilderFactory(module, of { app.placeholderVideoProvider })) }
    /**
     * The controller's image options come from the same memoized provider that setRequestOptions
     * reads, so the activity and the controller share one RequestOptions.
     */
    private val videoFullControllerFactory: Provider<VideoFullController> by lazy { DoubleCheck.provider(VideoFullControllerFactory(module, of { videoFullRequestBuilderFactory }, of { app.videoPlayerControllerProvider }, of { videoFullRequestManagerFactory })) }
    private val videoFullRequestManagerFactory: Provider<RequestManager> by lazy { DoubleCheck.provider(VideoFullRequestManagerFactory(module)) }
    private val videoFullAudioPlayerFactory: Provider<AudioFocusManager> by lazy { DoubleCheck.provider(VideoFullAudioPlayerFactory(module, of { videoFullControllerFactory }, of { app.audioManagerProvider })) }

    /**
     * Every read of account returns the same sign-in provider that setSignInHelper gives the
     * activity lazily.
     */
    override val account: SignInProvider get() = videoFullRepositoryFactory.get()
    override fun presenter(): VideoFullContract.Presenter = videoFullPresenterFactory.get()
    override fun inject(activity: VideoFullActivity) {
        // Services from the root graph are fetched eagerly here. Only the event logger is
        // deferred, through DoubleCheck.lazy.
        VideoFullActivityInjector.setConnectionManager(activity, app.connectionManagerProvider.get())
        VideoFullActivityInjector.setSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        VideoFullActivityInjector.setLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        VideoFullActivityInjector.setBus(activity, app.eventBusProvider.get())
        VideoFullActivityInjector.setActivityStack(activity, app.activityStackProvider.get())
        VideoFullActivityInjector.setRequestOptions(activity, videoFullRequestBuilderFactory.get())
        // Passed as DoubleCheck.lazy, so the sign-in provider is built only when the activity
        // first calls get().
        VideoFullActivityInjector.setSignInHelper(activity, DoubleCheck.lazy(videoFullRepositoryFactory))
        VideoFullActivityInjector.setVideoManager(activity, videoFullControllerFactory.get())
        // The audio focus manager receives its controller lazily, so building it here does not
        // depend on the order of the calls above.
        VideoFullActivityInjector.setAudioFocusManager(activity, videoFullAudioPlayerFactory.get())
    }
}
