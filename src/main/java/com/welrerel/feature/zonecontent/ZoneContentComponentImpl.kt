package com.welrerel.feature.zonecontent

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ZoneContentModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ZoneContentComponentImpl(private val app: AppGraph, private val module: ZoneContentModule) : ZoneContentComponent {
    private val zoneContentDataFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(ZoneContentDataFactory(module, of { app.meServiceProvider })) }
    private val zoneContentPresenterFactory: Provider<ZoneContentContract.Presenter> by lazy { DoubleCheck.provider(ZoneContentPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = zoneContentDataFactory.get()
    override fun inject(activity: ZoneContentActivity) {
        ZoneContentActivityMembersInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        ZoneContentActivityMembersInjector.injectBus(activity, app.eventBusProvider.get())
        ZoneContentActivityMembersInjector.injectSignInHelper(activity, DoubleCheck.lazy(zoneContentDataFactory))
        ZoneContentActivityMembersInjector.injectActivityStack(activity, app.activityStackProvider.get())
    }
    override val presenter: ZoneContentContract.Presenter get() = zoneContentPresenterFactory.get()
}
