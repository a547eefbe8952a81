/*
 * Wires the poll tab: inject fills the fragment's fields and presenter returns its presenter, and
 * both draw on five memoized providers. Each provider builds its instance on first use and returns
 * that same instance for the life of this graph. The adapter and the presenter reuse the request
 * manager and the item builder from the other providers, so each of those is shared rather than
 * built twice.
 */
package com.welrerel.feature.zonepolltab

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for PollModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class PresenterHolderImpl(private val app: AppGraph, private val module: PollModule) : PresenterHolder {
    /**
     * This names a property declared further down. That works because the reference sits inside
     * lambdas that run only after the constructor has set every property.
     */
    private val zonePollTabGlideOptionsFactory: Provider<ZonePollTabAdapter> by lazy { DoubleCheck.provider(ZonePollTabGlideOptionsFactory(module, of { app.coverRequestOptionsProvider }, of { app.roundBannerRequestOptionsProvider }, of { zonePollTabRequestManagerFactory })) }
    private val zonePollTabRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ZonePollTabRequestManagerFactory(module)) }
    private val zonePollTabLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(ZonePollTabLayoutManagerFactory(module)) }
    private val zonePollTabPresenterFactory: Provider<ZonePollTabContract.Presenter> by lazy { DoubleCheck.provider(ZonePollTabPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { zonePollTabSettingsFactory })) }
    private val zonePollTabSettingsFactory: Provider<PollItemBuilder> by lazy { DoubleCheck.provider(ZonePollTabSettingsFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }

    /**
     * Root-graph objects passed through DoubleCheck.lazy are created only when the fragment first
     * calls get on them; the others are fetched now, during injection.
     */
    override fun inject(presenter: ZonePollTabFragment) {
        ZonePollTabFragmentMembersInjector.injectSchedulerFactory(presenter, app.schedulerFactoryProvider.get())
        ZonePollTabFragmentMembersInjector.injectLogManager(presenter, DoubleCheck.lazy(app.eventLoggerProvider))
        ZonePollTabFragmentMembersInjector.injectBus(presenter, app.eventBusProvider.get())
        ZonePollTabFragmentMembersInjector.injectDataCache(presenter, DoubleCheck.lazy(app.contentCacheProvider))
        ZonePollTabFragmentMembersInjector.injectImageUrlBuilder(presenter, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        ZonePollTabFragmentMembersInjector.injectActivityStack(presenter, app.activityStackProvider.get())
        ZonePollTabFragmentMembersInjector.injectAdapter(presenter, zonePollTabGlideOptionsFactory.get())
        ZonePollTabFragmentMembersInjector.injectLayoutManager(presenter, zonePollTabLayoutManagerFactory.get())
        ZonePollTabFragmentMembersInjector.injectServerTimeProvider(presenter, DoubleCheck.lazy(app.serverTimeProviderProvider))
    }
    /**
     * This is a getter, but the memoized provider returns the same presenter on every read.
     */
    override val presenter: ZonePollTabContract.Presenter get() = zonePollTabPresenterFactory.get()
}
