/*
 * Builds the article screen's objects from the root AppGraph and the ContentFactory module passed
 * in. Each screen object comes from a module factory wrapped in DoubleCheck.provider, so it is
 * made on the first get() and that same instance is returned afterwards for this binder. The
 * factories are chained: the adapter and the video controller share one Glide RequestManager, the
 * audio-focus controller takes that video controller, and the presenter takes the items builder.
 * Root-graph objects are passed in through of { ... } lambdas. bind fills a ContentFragment
 * through ContentFragmentInjector, and presenter hands out the one cached presenter.
 */
package com.welrerel.feature.content

import android.support.v7.widget.LinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ContentFactory: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ContentFragmentBinderImpl(private val app: AppGraph, private val module: ContentFactory) : ContentFragmentBinder {
    /**
     * Each field is a lazy delegate, so a factory and its DoubleCheck wrapper are built only on
     * first access. That is why a field can refer to one declared below it, as contentGlideFactory
     * and contentDrawableFactory do with contentGlideRequestFactory.
     */
    private val contentLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(ContentLayoutManagerFactory(module)) }
    private val contentGlideFactory: Provider<ContentAdapter> by lazy { DoubleCheck.provider(ContentGlideFactory(module, of { app.coverRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { app.avatarRequestOptionsProvider }, of { app.videoRequestOptionsProvider }, of { app.placeholderImageProvider }, of { app.placeholderNoImageProvider }, of { contentGlideRequestFactory })) }
    private val contentGlideRequestFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ContentGlideRequestFactory(module)) }
    /**
     * Takes the same VideoPlayerController that bind injects as the video manager, because
     * contentDrawableFactory caches one instance for this binder.
     */
    private val contentAudioFactory: Provider<AudioFocusController> by lazy { DoubleCheck.provider(ContentAudioFactory(module, of { contentDrawableFactory }, of { app.audioManagerProvider })) }
    private val contentDrawableFactory: Provider<VideoPlayerController> by lazy { DoubleCheck.provider(ContentDrawableFactory(module, of { app.placeholderImageProvider }, of { app.videoPlayerControllerProvider }, of { contentGlideRequestFactory })) }
    /**
     * Every presenter read goes through this cached provider, so all reads on this binder see one
     * presenter, built with the one cached items builder.
     */
    private val contentPlayerPresenterFactory: Provider<ContentContract.Presenter> by lazy { DoubleCheck.provider(ContentPlayerPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider }, of { contentPlayerFactory }, of { app.preloadManagerProvider }, of { app.connectionManagerProvider })) }
    private val contentPlayerFactory: Provider<ContentItemsBuilder> by lazy { DoubleCheck.provider(ContentPlayerFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }

    /**
     * Values wrapped in DoubleCheck.lazy are resolved only when the fragment first calls get() on
     * them, and only once. The others are taken from their providers right here, in this order, so
     * the screen's own objects are created during the first bind.
     */
    override fun bind(view: ContentFragment) {
        ContentFragmentInjector.injectContentTypeBuilder(view, DoubleCheck.lazy(app.contentTypeResolverProvider))
        ContentFragmentInjector.injectLayoutManager(view, contentLayoutManagerFactory.get())
        ContentFragmentInjector.injectAdapter(view, contentGlideFactory.get())
        ContentFragmentInjector.injectAudioFocusManager(view, contentAudioFactory.get())
        ContentFragmentInjector.injectVideoManager(view, contentDrawableFactory.get())
        ContentFragmentInjector.injectActivityStack(view, app.activityStackProvider.get())
        ContentFragmentInjector.injectImageUrlBuilder(view, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        ContentFragmentInjector.injectAudioManager(view, DoubleCheck.lazy(app.audioManagerProvider))
        ContentFragmentInjector.injectConnectionManager(view, DoubleCheck.lazy(app.connectionManagerProvider))
        ContentFragmentInjector.injectDataCache(view, DoubleCheck.lazy(app.contentCacheProvider))
        ContentFragmentInjector.injectBus(view, app.eventBusProvider.get())
        ContentFragmentInjector.injectLogManager(view, DoubleCheck.lazy(app.eventLoggerProvider))
        ContentFragmentInjector.injectSchedulerFactory(view, app.schedulerFactoryProvider.get())
    }
    /**
     * A second bind on this binder, for example of a new fragment, gets the same presenter and
     * therefore the state it kept.
     */
    override val presenter: ContentContract.Presenter get() = contentPlayerPresenterFactory.get()
}
