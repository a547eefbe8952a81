package com.welrerel.feature.web

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for WebModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class WebComponentImpl(private val app: AppGraph, private val module: WebModule) : WebComponent {
    private val webDataFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(WebDataFactory(module, of { app.meServiceProvider })) }
    private val webPresenterFactory: Provider<WebContract.Presenter> by lazy { DoubleCheck.provider(WebPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = webDataFactory.get()
    override fun presenter(): WebContract.Presenter = webPresenterFactory.get()
    override fun inject(activity: WebActivity) {
        WebActivityMembersInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        WebActivityMembersInjector.injectBus(activity, app.eventBusProvider.get())
        WebActivityMembersInjector.injectSignInProvider(activity, DoubleCheck.lazy(webDataFactory))
    }
}
