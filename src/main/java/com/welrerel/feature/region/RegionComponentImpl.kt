/*
 * Fills a RegionActivity and supplies its presenter and sign-in helper. The sign-in helper,
 * adapter, layout manager, presenter and the presenter's item builder are each made once per graph
 * through lazy DoubleCheck providers.
 */
package com.welrerel.feature.region

import android.support.v7.widget.RecyclerView
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for RegionModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class RegionComponentImpl(private val app: AppGraph, private val module: RegionModule) : RegionComponent {
    /**
     * `account` and the activity's injected Lazy both draw on this one scoped provider, so they
     * yield the same sign-in helper.
     */
    private val regionRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(RegionRepositoryFactory(module, of { app.meServiceProvider })) }
    /**
     * This field yields the RegionAdapter; the presenter comes from regionUseCaseFactory below.
     */
    private val regionPresenterFactory: Provider<RegionAdapter> by lazy { DoubleCheck.provider(RegionPresenterFactory(module)) }
    private val regionLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(RegionLayoutManagerFactory(module)) }
    private val regionUseCaseFactory: Provider<RegionContract.RegionPresenterContract> by lazy { DoubleCheck.provider(RegionUseCaseFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { regionDataSourceFactory })) }
    private val regionDataSourceFactory: Provider<RegionItemBuilder> by lazy { DoubleCheck.provider(RegionDataSourceFactory(module)) }

    override val account: SignInProvider get() = regionRepositoryFactory.get()
    override fun inject(activity: RegionActivity) {
        RegionActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        // The sign-in helper is handed over unbuilt. It is made on the activity's first get(), or
        // earlier if `account` is read first.
        RegionActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(regionRepositoryFactory))
        RegionActivityInjector.injectAdapter(activity, regionPresenterFactory.get())
        RegionActivityInjector.injectLayoutManager(activity, regionLayoutManagerFactory.get())
    }
    override fun providePresenter(): RegionContract.RegionPresenterContract = regionUseCaseFactory.get()
}
