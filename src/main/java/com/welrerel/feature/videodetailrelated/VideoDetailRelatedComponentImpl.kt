/*
 * Builds the related-videos tab's objects for one graph. Every private provider wraps a module
 * factory in DoubleCheck, so it makes its object once and then keeps returning it, drawing its
 * inputs from the root graph or from the other providers here. getPresenter returns the per-graph
 * presenter. inject fills the fragment's fields, building the adapter and layout manager at once
 * and leaving the event logger and content cache as DoubleCheck.lazy values made on their first
 * get().
 */
package com.welrerel.feature.videodetailrelated

import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for VideoDetailRelatedModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class VideoDetailRelatedComponentImpl(private val app: AppGraph, private val module: VideoDetailRelatedModule) : VideoDetailRelatedComponent {
    /**
     * The presenter is fed the item-builder provider declared below through a lambda, so it shares
     * this graph's single VideoDetailRelatedItemBuilder; the by-lazy properties keep declaration
     * order from mattering.
     */
    private val videoDetailRelatedSettingsFactory: Provider<VideoDetailRelatedContract.Presenter> by lazy { DoubleCheck.provider(VideoDetailRelatedSettingsFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { videoDetailRelatedServiceFactory }, of { app.preloadManagerProvider })) }
    private val videoDetailRelatedServiceFactory: Provider<VideoDetailRelatedItemBuilder> by lazy { DoubleCheck.provider(VideoDetailRelatedServiceFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }
    /**
     * The adapter's Glide RequestManager comes from the scoped provider below, so one
     * RequestManager per graph feeds it.
     */
    private val videoDetailRelatedPresenterFactory: Provider<VideoDetailRelatedAdapter> by lazy { DoubleCheck.provider(VideoDetailRelatedPresenterFactory(module, of { app.coverRequestOptionsProvider }, of { app.avatarRequestOptionsProvider }, of { videoDetailRelatedRequestManagerFactory })) }
    private val videoDetailRelatedRequestManagerFactory: Provider<RequestManager> by lazy { DoubleCheck.provider(VideoDetailRelatedRequestManagerFactory(module)) }
    private val videoDetailRelatedLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(VideoDetailRelatedLayoutManagerFactory(module)) }

    override fun getPresenter(): VideoDetailRelatedContract.Presenter = videoDetailRelatedSettingsFactory.get()
    override fun inject(videoDetailRelatedFragment: VideoDetailRelatedFragment) {
        VideoDetailRelatedFieldInjector.setSchedulerFactory(videoDetailRelatedFragment, app.schedulerFactoryProvider.get())
        VideoDetailRelatedFieldInjector.setLogManager(videoDetailRelatedFragment, DoubleCheck.lazy(app.eventLoggerProvider))
        VideoDetailRelatedFieldInjector.setBus(videoDetailRelatedFragment, app.eventBusProvider.get())
        VideoDetailRelatedFieldInjector.setDataCache(videoDetailRelatedFragment, DoubleCheck.lazy(app.contentCacheProvider))
        // A second inject call on the same graph hands over the same adapter and layout manager
        // instances, since both providers are scoped.
        VideoDetailRelatedFieldInjector.setAdapter(videoDetailRelatedFragment, videoDetailRelatedPresenterFactory.get())
        VideoDetailRelatedFieldInjector.setLayoutManager(videoDetailRelatedFragment, videoDetailRelatedLayoutManagerFactory.get())
    }
}
