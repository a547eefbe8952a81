package com.welrerel.feature.zonepoll

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ZonePollModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ZonePollComponentImpl(private val app: AppGraph, private val module: ZonePollModule) : ZonePollComponent {
    private val zonePollRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(ZonePollRepositoryFactory(module, of { app.meServiceProvider })) }
    private val zonePollPresenterFactory: Provider<ZonePollContract.ZonePollPresenter> by lazy { DoubleCheck.provider(ZonePollPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = zonePollRepositoryFactory.get()
    override fun inject(zonePollActivity: ZonePollActivity) {
        ZonePollActivityMembersInjector.injectEventBus(zonePollActivity, app.eventBusProvider.get())
        ZonePollActivityMembersInjector.injectSignInHelper(zonePollActivity, DoubleCheck.lazy(zonePollRepositoryFactory))
    }
    override val presenter: ZonePollContract.ZonePollPresenter get() = zonePollPresenterFactory.get()
}
