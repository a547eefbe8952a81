package com.welrerel.feature.news

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for NewsPresenterFactory: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class NewsComponentImpl(private val app: AppGraph, private val module: NewsPresenterFactory) : NewsComponent {
    private val newsPresenterFactory2: Provider<NewsContract.Presenter> by lazy { DoubleCheck.provider(NewsPresenterFactory2(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.serverTimeProviderProvider })) }

    override fun presenter(): NewsContract.Presenter = newsPresenterFactory2.get()
    override fun inject(fragment: NewsFragment) {
        NewsActivityInjector.injectSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        NewsActivityInjector.injectEventLogger(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        NewsActivityInjector.injectEventBus(fragment, app.eventBusProvider.get())
        NewsActivityInjector.injectContentCache(fragment, DoubleCheck.lazy(app.contentCacheProvider))
    }
}
