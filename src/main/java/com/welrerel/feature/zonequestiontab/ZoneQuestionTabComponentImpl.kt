/*
 * Wires the question tab: setCallback fills the fragment's fields and getPresenter returns its
 * presenter, both drawing on five memoized providers. Each provider builds its instance on first
 * use and then returns that same instance for the life of this graph. The presenter is built with
 * the item builder from zoneQuestionTabSettingsFactory, and the adapter with the request manager
 * from zoneQuestionTabRequestManagerFactory, so both reuse those single instances.
 */
package com.welrerel.feature.zonequestiontab

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for QuestionTabFactory: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ZoneQuestionTabComponentImpl(private val app: AppGraph, private val module: QuestionTabFactory) : ZoneQuestionTabComponent {
    /**
     * This refers to a later property, which is allowed because the lambdas holding the reference
     * run only after construction.
     */
    private val zoneQuestionTabPresenterFactory: Provider<ZoneQuestionTabContract.Presenter> by lazy { DoubleCheck.provider(ZoneQuestionTabPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { zoneQuestionTabSettingsFactory })) }
    private val zoneQuestionTabSettingsFactory: Provider<QuestionItemBuilder> by lazy { DoubleCheck.provider(ZoneQuestionTabSettingsFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }
    private val zoneQuestionTabGlideOptionsFactory: Provider<ZoneQuestionTabAdapter> by lazy { DoubleCheck.provider(ZoneQuestionTabGlideOptionsFactory(module, of { app.coverRequestOptionsProvider }, of { zoneQuestionTabRequestManagerFactory })) }
    private val zoneQuestionTabRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ZoneQuestionTabRequestManagerFactory(module)) }
    private val zoneQuestionTabLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(ZoneQuestionTabLayoutManagerFactory(module)) }

    /**
     * Repeated calls return one presenter, the one the memoized provider built first.
     */
    override fun getPresenter(): ZoneQuestionTabContract.Presenter = zoneQuestionTabPresenterFactory.get()
    /**
     * Injects the fragment's fields. Those wrapped in DoubleCheck.lazy are created only when the
     * fragment first calls get on them, while the adapter and layout manager come from this
     * graph's shared instances.
     */
    override fun setCallback(callback: ZoneQuestionTabFragment) {
        ZoneQuestionTabFragmentMembersInjector.injectConnectionManager(callback, DoubleCheck.lazy(app.connectionManagerProvider))
        ZoneQuestionTabFragmentMembersInjector.injectSchedulerFactory(callback, app.schedulerFactoryProvider.get())
        ZoneQuestionTabFragmentMembersInjector.injectLogManager(callback, DoubleCheck.lazy(app.eventLoggerProvider))
        ZoneQuestionTabFragmentMembersInjector.injectBus(callback, app.eventBusProvider.get())
        ZoneQuestionTabFragmentMembersInjector.injectDataCache(callback, DoubleCheck.lazy(app.contentCacheProvider))
        ZoneQuestionTabFragmentMembersInjector.injectImageUrlBuilder(callback, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        ZoneQuestionTabFragmentMembersInjector.injectActivityStack(callback, app.activityStackProvider.get())
        ZoneQuestionTabFragmentMembersInjector.injectAdapter(callback, zoneQuestionTabGlideOptionsFactory.get())
        ZoneQuestionTabFragmentMembersInjector.injectLayoutManager(callback, zoneQuestionTabLayoutManagerFactory.get())
    }
}
