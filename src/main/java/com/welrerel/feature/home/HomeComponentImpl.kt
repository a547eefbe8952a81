package com.welrerel.feature.home

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for HomePresenterFactory: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class HomeComponentImpl(private val app: AppGraph, private val module: HomePresenterFactory) : HomeComponent {
    private val homeModule_ProvidePresenterFactory: Provider<HomeContract.Presenter> by lazy { DoubleCheck.provider(HomeModule_ProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentTypeResolverProvider })) }

    override fun getPresenter(): HomeContract.Presenter = homeModule_ProvidePresenterFactory.get()
    override fun inject(homeFragment: HomeFragment) {
        HomeMembersInjector.setSchedulerFactory(homeFragment, app.schedulerFactoryProvider.get())
        HomeMembersInjector.setLogManager(homeFragment, DoubleCheck.lazy(app.eventLoggerProvider))
        HomeMembersInjector.setBus(homeFragment, app.eventBusProvider.get())
        HomeMembersInjector.setDataCache(homeFragment, DoubleCheck.lazy(app.contentCacheProvider))
        HomeMembersInjector.setConnectionManager(homeFragment, DoubleCheck.lazy(app.connectionManagerProvider))
    }
}
