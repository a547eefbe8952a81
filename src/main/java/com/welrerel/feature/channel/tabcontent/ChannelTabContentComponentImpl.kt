/*
 * Child graph for the channel tab screen. Every provider is created on first use and wrapped in
 * DoubleCheck, so the presenter, content item builder, video controller and RequestManager are
 * each made once per graph. The presenter gets the content item builder from this graph, and the
 * content service, scheduler factory and preload manager from the root graph.
 */
package com.welrerel.feature.channel.tabcontent

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import com.welrerel.feature.channel.content.ChannelContentItemBuilder
import com.welrerel.feature.channel.player.VideoController
import com.welrerel.feature.channel.tabcontent.ChannelTabContentContract.Presenter
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ChannelTabContentModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ChannelTabContentComponentImpl(private val app: AppGraph, private val module: ChannelTabContentModule) : ChannelTabContentComponent {
    private val channelPresenterFactory: Provider<ChannelTabContentContract.Presenter> by lazy { DoubleCheck.provider(ChannelPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { channelContentFactory }, of { app.preloadManagerProvider })) }
    /**
     * The content item builder uses only root-graph objects: the application, the int-array and
     * float value providers, the image URL builder and the activity manager.
     */
    private val channelContentFactory: Provider<com.welrerel.feature.channel.content.ChannelContentItemBuilder> by lazy { DoubleCheck.provider(ChannelContentFactory(module, of { app.applicationProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }
    /**
     * The VideoController is built from the root graph's placeholder video and player controller,
     * plus this graph's RequestManager.
     */
    private val channelAdapterFactory: Provider<VideoController> by lazy { DoubleCheck.provider(ChannelAdapterFactory(module, of { app.placeholderVideoProvider }, of { app.videoPlayerControllerProvider }, of { channelGlideFactory })) }
    private val channelGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ChannelGlideFactory(module)) }

    override fun getPresenter(): Presenter = channelPresenterFactory.get()
    /**
     * The event logger, connection manager and audio manager go in as Lazy wrappers, so each is
     * fetched from the root graph only when the screen first uses it. The video controller is
     * built at once.
     */
    override fun inject(channelFragment: ChannelTabContentActivity) {
        ChannelTabContentInjector.injectLogManager(channelFragment, DoubleCheck.lazy(app.eventLoggerProvider))
        ChannelTabContentInjector.injectConnectionManager(channelFragment, DoubleCheck.lazy(app.connectionManagerProvider))
        ChannelTabContentInjector.injectAudioManager(channelFragment, DoubleCheck.lazy(app.audioManagerProvider))
        ChannelTabContentInjector.injectVideoManager(channelFragment, channelAdapterFactory.get())
    }
}
