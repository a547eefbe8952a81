package com.welrerel.feature.zonevideo

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ZoneVideoModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ZoneVideoComponentImpl(private val app: AppGraph, private val module: ZoneVideoModule) : ZoneVideoComponent {
    private val zoneVideoRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(ZoneVideoRepositoryFactory(module, of { app.meServiceProvider })) }
    private val zoneVideoPresenterFactory: Provider<ZoneVideoContract.Presenter> by lazy { DoubleCheck.provider(ZoneVideoPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = zoneVideoRepositoryFactory.get()
    override fun inject(activity: ZoneVideoActivity) {
        ZoneVideoActivityInjector.injectEventBus(activity, app.eventBusProvider.get())
        ZoneVideoActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(zoneVideoRepositoryFactory))
    }
    override val presenter: ZoneVideoContract.Presenter get() = zoneVideoPresenterFactory.get()
}
