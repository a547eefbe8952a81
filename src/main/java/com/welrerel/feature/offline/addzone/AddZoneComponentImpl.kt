package com.welrerel.feature.offline.addzone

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
    private val addZonePresenterFactory: Provider<AddZoneAdapter> by lazy { DoubleCheck.provider(AddZonePresenterFactory(module)) }
    private val addZoneLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(AddZoneLayoutManagerFactory(module)) }
    private val addZoneDialogPresenterFactory: Provider<AddZoneContract.AddZonePresenter> by lazy { DoubleCheck.provider(AddZoneDialogPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { addZoneFactory })) }
    private val addZoneFactory: Provider<ZoneFactory> by lazy { DoubleCheck.provider(AddZoneFactory(module)) }

    override fun inject(activity: AddZoneActivity) {
        AddZoneActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        AddZoneActivityInjector.injectAdapter(activity, addZonePresenterFactory.get())
        AddZoneActivityInjector.injectLayoutManager(activity, addZoneLayoutManagerFactory.get())
    }
    override fun getPresenter(): AddZoneContract.AddZonePresenter = addZoneDialogPresenterFactory.get()
}
