/*
 * Each provider is created on first use and wrapped in DoubleCheck. So the presenter, item
 * builder, adapter, RequestManager and layout manager are each made once per graph and then
 * shared. inject fills the activity's three fields, and the scheduler factory among them comes
 * straight from the root graph.
 */
package com.welrerel.feature.blockzone.blockzone

import android.support.v7.widget.RecyclerView
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for BlockZoneModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class BlockZoneComponentImpl(private val app: AppGraph, private val module: BlockZoneModule) : BlockZoneComponent {
    private val blockZonePresenterFactory: Provider<BlockZoneContract.Presenter> by lazy { DoubleCheck.provider(BlockZonePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { blockZoneDataFactory })) }
    private val blockZoneDataFactory: Provider<BlockZoneItemBuilder> by lazy { DoubleCheck.provider(BlockZoneDataFactory(module)) }
    /**
     * The adapter gets the root graph's cover request options and this graph's single
     * RequestManager.
     */
    private val blockZoneAdapterFactory: Provider<BlockZoneAdapter> by lazy { DoubleCheck.provider(BlockZoneAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { blockZoneGlideFactory })) }
    private val blockZoneGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(BlockZoneGlideFactory(module)) }
    private val blockZoneLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(BlockZoneLayoutManagerFactory(module)) }

    override fun getPresenter(): BlockZoneContract.Presenter = blockZonePresenterFactory.get()
    /**
     * Because of DoubleCheck, calling inject again on the same graph hands out the same adapter
     * and layout manager instances.
     */
    override fun inject(activity: BlockZoneActivity) {
        BlockZoneActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        BlockZoneActivityInjector.injectAdapter(activity, blockZoneAdapterFactory.get())
        BlockZoneActivityInjector.injectLayoutManager(activity, blockZoneLayoutManagerFactory.get())
    }
}
