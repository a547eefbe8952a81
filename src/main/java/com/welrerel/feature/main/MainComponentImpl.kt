package com.welrerel.feature.main

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for MainModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class MainComponentImpl(private val app: AppGraph, private val module: MainModule) : MainComponent {
    private val mainRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(MainRepositoryFactory(module, of { app.meServiceProvider })) }
    private val mainPresenterFactory: Provider<MainContract.Presenter> by lazy { DoubleCheck.provider(MainPresenterFactory(module, of { app.applicationProvider }, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.analyticsProvider }, of { app.imeiProviderProvider }, of { app.emailProviderProvider }, of { mainRepositoryFactory }, of { app.videoPlayerControllerProvider }, of { app.eventLoggerProvider })) }

    override val account: SignInProvider get() = mainRepositoryFactory.get()
    override fun inject(activity: MainActivity) {
        MainActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        MainActivityInjector.injectEventBus(activity, app.eventBusProvider.get())
        MainActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(mainRepositoryFactory))
    }
    override fun presenter(): MainContract.Presenter = mainPresenterFactory.get()
}
