package com.welrerel.feature.onboarding.introduce

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for IntroduceModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class IntroduceComponentImpl(private val app: AppGraph, private val module: IntroduceModule) : IntroduceComponent {
    private val introducePresenterFactory: Provider<IntroduceContract.IntroducePresenter> by lazy { DoubleCheck.provider(IntroducePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { introduceRepositoryFactory })) }
    private val introduceRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(IntroduceRepositoryFactory(module)) }

    override fun attachView(view: IntroduceFragment) {
        IntroduceMembersInjector.injectSchedulerFactory(view, app.schedulerFactoryProvider.get())
        IntroduceMembersInjector.injectLogManager(view, DoubleCheck.lazy(app.eventLoggerProvider))
        IntroduceMembersInjector.injectEventBus(view, app.eventBusProvider.get())
    }
    override fun getPresenter(): IntroduceContract.IntroducePresenter = introducePresenterFactory.get()
}
