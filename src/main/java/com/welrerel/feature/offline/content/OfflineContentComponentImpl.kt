/*
 * Builds the offline content screen's objects from eight DoubleCheck-wrapped providers, one
 * instance each per graph. It hands fifteen values to the activity, most of the app-wide ones as
 * Lazy so they are fetched on first use. The Glide RequestManager provider feeds both the adapter
 * and the video binder, and the video binder provider feeds the audio focus helper, so these
 * objects share instances. The presenter provider takes the item builder provider, which is itself
 * fed by seven app-wide providers.
 */
package com.welrerel.feature.offline.content

import android.support.v7.widget.LinearLayoutManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for OfflineContentModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class OfflineContentComponentImpl(private val app: AppGraph, private val module: OfflineContentModule) : OfflineContentComponent {
    /**
     * Read by both account and the activity's sign-in helper, so they share one SignInProvider.
     */
    private val contentRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(ContentRepositoryFactory(module, of { app.meServiceProvider })) }
    /**
     * Takes six image-option and placeholder providers plus this graph's RequestManager.
     */
    private val contentViewModelFactory: Provider<OfflineContentAdapter> by lazy { DoubleCheck.provider(ContentViewModelFactory(module, of { app.coverRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { app.avatarRequestOptionsProvider }, of { app.videoRequestOptionsProvider }, of { app.placeholderImageProvider }, of { app.placeholderNoImageProvider }, of { contentGlideManagerFactory })) }
    private val contentGlideManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ContentGlideManagerFactory(module)) }
    private val contentVideoBinderFactory: Provider<VideoBinder> by lazy { DoubleCheck.provider(ContentVideoBinderFactory(module, of { app.placeholderVideoProvider }, of { app.videoPlayerControllerProvider }, of { contentGlideManagerFactory })) }
    /**
     * Built around the same VideoBinder the activity receives through injectVideoManager.
     */
    private val contentAudioHelperFactory: Provider<AudioFocusHelper> by lazy { DoubleCheck.provider(ContentAudioHelperFactory(module, of { contentVideoBinderFactory }, of { app.audioManagerProvider })) }
    private val contentLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(ContentLayoutManagerFactory(module)) }
    /**
     * Gets the content service, the scheduler, the item builder and the preload manager, each
     * wrapped by of.
     */
    private val contentDialogPresenterFactory: Provider<OfflineContentContract.Presenter> by lazy { DoubleCheck.provider(ContentDialogPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { contentManagerFactory }, of { app.preloadManagerProvider })) }
    /**
     * Uses the same six app providers as the notification center's item builder, plus
     * adsFactoryProvider.
     */
    private val contentManagerFactory: Provider<ContentItemBuilder> by lazy { DoubleCheck.provider(ContentManagerFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider })) }

    override val account: SignInProvider get() = contentRepositoryFactory.get()
    /**
     * Values passed with get() are fetched now; those wrapped by DoubleCheck.lazy are fetched on
     * the activity's first get() and then kept.
     */
    override fun inject(activity: ContentActivity) {
        ContentActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        ContentActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        ContentActivityInjector.injectBus(activity, app.eventBusProvider.get())
        ContentActivityInjector.injectDataCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        ContentActivityInjector.injectConnectionManager(activity, DoubleCheck.lazy(app.connectionManagerProvider))
        ContentActivityInjector.injectPlaceholder(activity, DoubleCheck.lazy(app.placeholderAvatarProvider))
        ContentActivityInjector.injectServerTimeProvider(activity, DoubleCheck.lazy(app.serverTimeProviderProvider))
        ContentActivityInjector.injectImageUrlBuilder(activity, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        ContentActivityInjector.injectActivityStack(activity, app.activityStackProvider.get())
        // Uses this graph's provider rather than an AppGraph one, so the helper yields the same
        // instance that account returns.
        ContentActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(contentRepositoryFactory))
        ContentActivityInjector.injectAdapter(activity, contentViewModelFactory.get())
        ContentActivityInjector.injectVideoManager(activity, contentVideoBinderFactory.get())
        ContentActivityInjector.injectAudioFocusManager(activity, contentAudioHelperFactory.get())
        ContentActivityInjector.injectLayoutManager(activity, contentLayoutManagerFactory.get())
        ContentActivityInjector.injectContentTypeBuilder(activity, DoubleCheck.lazy(app.contentTypeResolverProvider))
    }
    /**
     * Gives the same presenter on every call within this graph.
     */
    override fun presenter(): OfflineContentContract.Presenter = contentDialogPresenterFactory.get()
}
