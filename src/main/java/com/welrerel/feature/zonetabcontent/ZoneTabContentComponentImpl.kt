package com.welrerel.feature.zonetabcontent

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ZoneTabContentComponentModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ZoneTabContentComponentImpl(private val app: AppGraph, private val module: ZoneTabContentComponentModule) : ZoneTabContentComponent {
    private val zoneTabContentPresenterFactory: Provider<ZoneTabContentContract.Presenter> by lazy { DoubleCheck.provider(ZoneTabContentPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }
    private val zoneTabContentGlideFactory: Provider<com.bumptech.glide.request.RequestOptions> by lazy { DoubleCheck.provider(ZoneTabContentGlideFactory(module)) }

    override fun presenter(): ZoneTabContentContract.Presenter = zoneTabContentPresenterFactory.get()
    override fun inject(fragment: ZoneTabContentFragment) {
        ZoneTabContentInjector.injectSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        ZoneTabContentInjector.injectLogManager(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        ZoneTabContentInjector.injectEventBus(fragment, app.eventBusProvider.get())
        ZoneTabContentInjector.injectIconRequestOptions(fragment, DoubleCheck.lazy(zoneTabContentGlideFactory))
        ZoneTabContentInjector.injectConnectionManager(fragment, DoubleCheck.lazy(app.connectionManagerProvider))
    }
}
