/*
 * Builds and hands out the objects the answer fragment needs, for one graph instance. The
 * presenter, the adapter and the layout manager come from the module's factories, each wrapped in
 * DoubleCheck.provider so that it is made once and then reused. Schedulers, logger, bus and cache
 * come from AppGraph. The first get of the adapter also builds the Glide request manager, and the
 * first get of the presenter also builds the item builder. setDelegate and inject set the same six
 * fields on the fragment, in the same order.
 */
package com.welrerel.feature.answer

import android.support.v7.widget.LinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for AnswerComponentFactory: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class AnswerPresenterHolderImpl(private val app: AppGraph, private val module: AnswerComponentFactory) : AnswerPresenterHolder, AnswerComponent {
    /**
     * All providers here are `by lazy`, so answerRequestManagerFactory, though declared below, is
     * read only on first access, when every delegate already exists; answerGlideFactory.get()
     * builds the request manager before the adapter.
     */
    private val answerGlideFactory: Provider<AnswerAdapter> by lazy { DoubleCheck.provider(AnswerGlideFactory(module, of { app.avatarRequestOptionsProvider }, of { app.placeholderImageProvider }, of { app.placeholderNoImageProvider }, of { answerRequestManagerFactory })) }
    private val answerRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(AnswerRequestManagerFactory(module)) }
    private val answerLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(AnswerLayoutManagerFactory(module)) }
    private val answerRepositoryFactory: Provider<AnswerContract.Presenter> by lazy { DoubleCheck.provider(AnswerRepositoryFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider }, of { answerCacheFactory })) }
    /**
     * Only answerRepositoryFactory reads this, so the item builder is built the first time the
     * presenter is asked for.
     */
    private val answerCacheFactory: Provider<AnswerItemBuilder> by lazy { DoubleCheck.provider(AnswerCacheFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }

    override fun setDelegate(answerFragment: AnswerFragment) {
        AnswerInjector.injectSchedulerFactory(answerFragment, app.schedulerFactoryProvider.get())
        // Logger and data cache go in as Dagger Lazy, so they are created at their first get
        // inside the fragment, not here; the scheduler factory and bus are fetched at once.
        AnswerInjector.injectLogManager(answerFragment, DoubleCheck.lazy(app.eventLoggerProvider))
        AnswerInjector.injectBus(answerFragment, app.eventBusProvider.get())
        AnswerInjector.injectDataCache(answerFragment, DoubleCheck.lazy(app.contentCacheProvider))
        AnswerInjector.injectAdapter(answerFragment, answerGlideFactory.get())
        AnswerInjector.injectLayoutManager(answerFragment, answerLayoutManagerFactory.get())
    }
    /**
     * Every read returns the same presenter, because the provider memoizes the first one it
     * builds.
     */
    override val presenter: AnswerContract.Presenter get() = answerRepositoryFactory.get()
    override fun inject(answerFragment: AnswerFragment) {
        AnswerInjector.injectSchedulerFactory(answerFragment, app.schedulerFactoryProvider.get())
        AnswerInjector.injectLogManager(answerFragment, DoubleCheck.lazy(app.eventLoggerProvider))
        AnswerInjector.injectBus(answerFragment, app.eventBusProvider.get())
        AnswerInjector.injectDataCache(answerFragment, DoubleCheck.lazy(app.contentCacheProvider))
        AnswerInjector.injectAdapter(answerFragment, answerGlideFactory.get())
        AnswerInjector.injectLayoutManager(answerFragment, answerLayoutManagerFactory.get())
    }
}
