package com.welrerel.feature.zonetabvideo

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ZoneTabVideoModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ZoneTabVideoViewImpl(private val app: AppGraph, private val module: ZoneTabVideoModule) : ZoneTabVideoView, ZoneTabVideoComponent {
    private val zoneTabVideoPresenterFactory: Provider<ZoneTabVideoContract.Presenter> by lazy { DoubleCheck.provider(ZoneTabVideoPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun render(fragment: ZoneTabVideoFragment) {
        ZoneTabVideoInjector.injectSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        ZoneTabVideoInjector.injectEventBus(fragment, app.eventBusProvider.get())
        ZoneTabVideoInjector.injectScreenSize(fragment, app.intArrayValueProviderProvider.get())
    }
    override val presenter: ZoneTabVideoContract.Presenter get() = zoneTabVideoPresenterFactory.get()
    override fun attachView(zoneTabVideoFragment: ZoneTabVideoFragment) {
        ZoneTabVideoInjector.injectSchedulerFactory(zoneTabVideoFragment, app.schedulerFactoryProvider.get())
        ZoneTabVideoInjector.injectEventBus(zoneTabVideoFragment, app.eventBusProvider.get())
        ZoneTabVideoInjector.injectScreenSize(zoneTabVideoFragment, app.intArrayValueProviderProvider.get())
    }
}
