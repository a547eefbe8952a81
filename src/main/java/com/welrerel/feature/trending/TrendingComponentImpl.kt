/*
 * Supplies the trending fragment. The module builds a presenter, the item builder it takes, an
 * adapter, an image request manager for that adapter and a layout manager, each cached the first
 * time it is asked for. Schedulers, the event bus, the content cache and image settings come from
 * the root graph. inject pushes the scheduler factory, bus, a Lazy content cache, the adapter and
 * the layout manager into the fragment, and presenter hands out the cached presenter.
 */
package com.welrerel.feature.trending

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for TrendingModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class TrendingComponentImpl(private val app: AppGraph, private val module: TrendingModule) : TrendingComponent {
    /**
     * Reads trendingRequestManagerFactory, which is declared below. This works because every
     * provider here is a lazy delegate first read from a method after construction, so declaration
     * order does not matter.
     */
    private val trendingAdapterFactory: Provider<TrendingAdapter> by lazy { DoubleCheck.provider(TrendingAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { trendingRequestManagerFactory })) }
    private val trendingRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(TrendingRequestManagerFactory(module)) }
    private val trendingLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(TrendingLayoutManagerFactory(module)) }
    private val trendingPresenterFactory: Provider<TrendingContract.TrendingPresenter> by lazy { DoubleCheck.provider(TrendingPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { trendingRepositoryFactory })) }
    private val trendingRepositoryFactory: Provider<TrendingItemBuilder> by lazy { DoubleCheck.provider(TrendingRepositoryFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }

    override fun inject(trendingFragment: TrendingFragment) {
        TrendingMembersInjector.injectSchedulerFactory(trendingFragment, app.schedulerFactoryProvider.get())
        TrendingMembersInjector.injectBus(trendingFragment, app.eventBusProvider.get())
        TrendingMembersInjector.injectDataCache(trendingFragment, DoubleCheck.lazy(app.contentCacheProvider))
        // The adapter and layout manager are cached, so a second fragment injected through the
        // same graph receives the same instances.
        TrendingMembersInjector.injectAdapter(trendingFragment, trendingAdapterFactory.get())
        TrendingMembersInjector.injectLayoutManager(trendingFragment, trendingLayoutManagerFactory.get())
    }
    override val presenter: TrendingContract.TrendingPresenter get() = trendingPresenterFactory.get()
}
