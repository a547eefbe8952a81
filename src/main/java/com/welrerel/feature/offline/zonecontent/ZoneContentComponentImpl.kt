/*
 * Builds the zone content screen's objects on demand and keeps a single instance of each for the
 * life of this graph, using DoubleCheck providers. Each lazy block runs only on first access after
 * construction. That is why a provider may use one declared below it, as the adapter does with the
 * Glide provider. Members injected into the activity and the presenter getter both draw on these
 * same instances.
 */
package com.welrerel.feature.offline.zonecontent

import android.support.v7.widget.RecyclerView
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ZoneContentModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ZoneContentComponentImpl(private val app: AppGraph, private val module: ZoneContentModule) : ZoneContentComponent {
    /**
     * The adapter uses the root graph's cover request options and this graph's single
     * RequestManager.
     */
    private val zoneContentModuleProvideAdapterFactory: Provider<ZoneContentAdapter> by lazy { DoubleCheck.provider(ZoneContentModuleProvideAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { zoneContentModuleProvideGlideFactory })) }
    private val zoneContentModuleProvideGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ZoneContentModuleProvideGlideFactory(module)) }
    private val zoneContentModuleProvideLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(ZoneContentModuleProvideLayoutManagerFactory(module)) }
    /**
     * The presenter takes the content service and scheduler factory from the root graph, plus this
     * graph's item builder.
     */
    private val zoneContentModuleProvidePresenterFactory: Provider<ZoneContentContract.ZoneContentPresenter> by lazy { DoubleCheck.provider(ZoneContentModuleProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { zoneContentModuleProvideViewModelFactory })) }
    /**
     * The item builder takes all of its inputs from the root graph: application, server time, int
     * array and float values, image url builder and activity manager.
     */
    private val zoneContentModuleProvideViewModelFactory: Provider<ZoneContentItemBuilder> by lazy { DoubleCheck.provider(ZoneContentModuleProvideViewModelFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }

    /**
     * The scheduler factory comes straight from the root graph's provider. The adapter and layout
     * manager are this graph's single instances, so a second inject hands over the same objects.
     */
    override fun inject(zoneMenuActivity: ZoneContentActivity) {
        ZoneContentActivityMembersInjector.injectSchedulerFactory(zoneMenuActivity, app.schedulerFactoryProvider.get())
        ZoneContentActivityMembersInjector.injectAdapter(zoneMenuActivity, zoneContentModuleProvideAdapterFactory.get())
        ZoneContentActivityMembersInjector.injectLayoutManager(zoneMenuActivity, zoneContentModuleProvideLayoutManagerFactory.get())
    }
    /**
     * Each read returns the same presenter, created on the first read.
     */
    override val presenter: ZoneContentContract.ZoneContentPresenter get() = zoneContentModuleProvidePresenterFactory.get()
}
