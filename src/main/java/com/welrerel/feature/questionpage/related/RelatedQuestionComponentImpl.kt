/*
 * Builds the related-question screen's objects for one graph instance. Each provider is created
 * lazily and wrapped in DoubleCheck, so the presenter, item builder, adapter, request manager and
 * layout manager are each made once. setView passes them and root-graph values to
 * RelatedQuestionFragment through RelatedMembersInjector. The presenter property returns the
 * cached instance.
 */
package com.welrerel.feature.questionpage.related

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for RelatedQuestionFactory: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class RelatedQuestionComponentImpl(private val app: AppGraph, private val module: RelatedQuestionFactory) : RelatedQuestionComponent {
    /**
     * The presenter and the adapter reach the item builder and request manager, declared after
     * them, through of { } lambdas inside lazy blocks, so no declaration is read before it exists.
     */
    private val relatedPresenterFactory: Provider<RelatedQuestionContract.Presenter> by lazy { DoubleCheck.provider(RelatedPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { relatedManagerFactory })) }
    private val relatedManagerFactory: Provider<RelatedQuestionItemBuilder> by lazy { DoubleCheck.provider(RelatedManagerFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }
    private val relatedAdapterFactory: Provider<RelatedQuestionAdapter> by lazy { DoubleCheck.provider(RelatedAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { relatedRequestManagerFactory })) }
    private val relatedRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(RelatedRequestManagerFactory(module)) }
    private val relatedLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(RelatedLayoutManagerFactory(module)) }

    override val presenter: RelatedQuestionContract.Presenter get() = relatedPresenterFactory.get()
    override fun setView(view: RelatedQuestionFragment) {
        RelatedMembersInjector.injectSchedulerFactory(view, app.schedulerFactoryProvider.get())
        // Log manager, image URL builder and data cache are passed as DoubleCheck.lazy and built
        // on first get(); the other values are resolved here.
        RelatedMembersInjector.injectLogManager(view, DoubleCheck.lazy(app.eventLoggerProvider))
        RelatedMembersInjector.injectBus(view, app.eventBusProvider.get())
        RelatedMembersInjector.injectImageUrlBuilder(view, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        // Adapter and layout manager are created during setView.
        RelatedMembersInjector.injectAdapter(view, relatedAdapterFactory.get())
        RelatedMembersInjector.injectLayoutManager(view, relatedLayoutManagerFactory.get())
        RelatedMembersInjector.injectDataCache(view, DoubleCheck.lazy(app.contentCacheProvider))
    }
}
