package com.welrerel.feature.webtab

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for WebTabModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class WebTabComponentImpl(private val app: AppGraph, private val module: WebTabModule) : WebTabComponent {
    private val webTabPresenterFactory: Provider<WebTabContract.Presenter> by lazy { DoubleCheck.provider(WebTabPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun attachTo(fragment: WebTabFragment) {
        WebTabFragmentMembersInjector.injectSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        WebTabFragmentMembersInjector.injectLogManager(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        WebTabFragmentMembersInjector.injectBus(fragment, app.eventBusProvider.get())
    }
    override val presenter: WebTabContract.Presenter get() = webTabPresenterFactory.get()
}
