/*
 * Builds the same trending objects from a TrendingModule as TrendingComponentImpl, but behind the
 * TrendingHost members: getPresenter returns the cached presenter and handleEvent injects a
 * fragment. The presenter, item builder, adapter, request manager and layout manager are each made
 * on first request and then reused; the root graph supplies the rest. handleEvent resolves
 * everything it injects right away, except the content cache, which reaches the fragment as a
 * Lazy.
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
class TrendingHostImpl(private val app: AppGraph, private val module: TrendingModule) : TrendingHost {
    /**
     * Reads trendingRepositoryFactory, declared below, only when the presenter is first built; the
     * lazy delegates make this forward reference work.
     */
    private val trendingPresenterFactory: Provider<TrendingContract.TrendingPresenter> by lazy { DoubleCheck.provider(TrendingPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { trendingRepositoryFactory })) }
    private val trendingRepositoryFactory: Provider<TrendingItemBuilder> by lazy { DoubleCheck.provider(TrendingRepositoryFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }
    private val trendingAdapterFactory: Provider<TrendingAdapter> by lazy { DoubleCheck.provider(TrendingAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { trendingRequestManagerFactory })) }
    private val trendingRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(TrendingRequestManagerFactory(module)) }
    private val trendingLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(TrendingLayoutManagerFactory(module)) }

    override fun getPresenter(): TrendingContract.TrendingPresenter = trendingPresenterFactory.get()
    /**
     * Calling this for two fragments on one host gives both the same adapter and layout manager,
     * since their providers cache.
     */
    override fun handleEvent(trending: TrendingFragment) {
        TrendingMembersInjector.injectSchedulerFactory(trending, app.schedulerFactoryProvider.get())
        TrendingMembersInjector.injectBus(trending, app.eventBusProvider.get())
        TrendingMembersInjector.injectDataCache(trending, DoubleCheck.lazy(app.contentCacheProvider))
        TrendingMembersInjector.injectAdapter(trending, trendingAdapterFactory.get())
        TrendingMembersInjector.injectLayoutManager(trending, trendingLayoutManagerFactory.get())
    }
}
