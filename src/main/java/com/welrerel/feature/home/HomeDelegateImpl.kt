package com.welrerel.feature.home

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for HomePresenterFactory: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class HomeDelegateImpl(private val app: AppGraph, private val module: HomePresenterFactory) : HomeDelegate {
    private val homeModule_ProvidePresenterFactory: Provider<HomeContract.Presenter> by lazy { DoubleCheck.provider(HomeModule_ProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentTypeResolverProvider })) }

    override fun setListener(listener: HomeFragment) {
        HomeMembersInjector.setSchedulerFactory(listener, app.schedulerFactoryProvider.get())
        HomeMembersInjector.setLogManager(listener, DoubleCheck.lazy(app.eventLoggerProvider))
        HomeMembersInjector.setBus(listener, app.eventBusProvider.get())
        HomeMembersInjector.setDataCache(listener, DoubleCheck.lazy(app.contentCacheProvider))
        HomeMembersInjector.setConnectionManager(listener, DoubleCheck.lazy(app.connectionManagerProvider))
    }
    override val presenter: HomeContract.Presenter get() = homeModule_ProvidePresenterFactory.get()
}
