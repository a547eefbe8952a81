package com.welrerel.feature.zonequestion

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ZoneQuestionModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ZoneQuestionComponentImpl(private val app: AppGraph, private val module: ZoneQuestionModule) : ZoneQuestionComponent {
    private val zoneQuestionRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(ZoneQuestionRepositoryFactory(module, of { app.meServiceProvider })) }
    private val zoneQuestionPresenterFactory: Provider<ZoneQuestionContract.Presenter> by lazy { DoubleCheck.provider(ZoneQuestionPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = zoneQuestionRepositoryFactory.get()
    override fun inject(activity: ZoneQuestionActivity) {
        ZoneQuestionActivityMembersInjector.injectBus(activity, app.eventBusProvider.get())
        ZoneQuestionActivityMembersInjector.injectSignInHelper(activity, DoubleCheck.lazy(zoneQuestionRepositoryFactory))
    }
    override val presenter: ZoneQuestionContract.Presenter get() = zoneQuestionPresenterFactory.get()
}
