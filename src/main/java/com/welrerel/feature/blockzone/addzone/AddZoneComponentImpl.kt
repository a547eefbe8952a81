package com.welrerel.feature.blockzone.addzone

import android.support.v7.widget.RecyclerView
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for AddZoneModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class AddZoneComponentImpl(private val app: AppGraph, private val module: AddZoneModule) : AddZoneComponent {
    private val addZoneAdapterFactory: Provider<AddZoneAdapter> by lazy { DoubleCheck.provider(AddZoneAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { addZoneGlideFactory })) }
    private val addZoneGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(AddZoneGlideFactory(module)) }
    private val addZoneLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(AddZoneLayoutManagerFactory(module)) }
    private val addZonePresenterFactory: Provider<AddZoneContract.Presenter> by lazy { DoubleCheck.provider(AddZonePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { addZoneDataFactory })) }
    private val addZoneDataFactory: Provider<ZoneItemBuilder> by lazy { DoubleCheck.provider(AddZoneDataFactory(module)) }

    override fun inject(addZoneActivity: AddZoneActivity) {
        AddZoneActivityInjector.injectSchedulerFactory(addZoneActivity, app.schedulerFactoryProvider.get())
        AddZoneActivityInjector.injectAdapter(addZoneActivity, addZoneAdapterFactory.get())
        AddZoneActivityInjector.injectLayoutManager(addZoneActivity, addZoneLayoutManagerFactory.get())
    }
    override val presenter: AddZoneContract.Presenter get() = addZonePresenterFactory.get()
}
