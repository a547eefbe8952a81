/*
 * Creates the question screen's adapter, request manager, layout manager, item builder and
 * presenter on first use, each held by DoubleCheck so a graph instance builds each one once.
 * bindFragment writes these, together with root-graph values, straight into QuestionFragment's
 * fields, and getPresenter returns the cached presenter. The presenter reaches the item builder,
 * and the adapter reaches the request manager, through of { } lambdas.
 */
package com.welrerel.feature.question

import android.support.v7.widget.LinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for QuestionModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class QuestionComponentImpl(private val app: AppGraph, private val module: QuestionModule) : QuestionComponent {
    /**
     * Refers to questionProvideRequestManagerFactory before its declaration. This works because
     * both are by lazy and the reference sits in a lambda.
     */
    private val questionProvideAdapterFactory: Provider<QuestionAdapter> by lazy { DoubleCheck.provider(QuestionProvideAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { app.avatarRequestOptionsProvider }, of { app.placeholderImageProvider }, of { app.placeholderNoImageProvider }, of { questionProvideRequestManagerFactory })) }
    private val questionProvideRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(QuestionProvideRequestManagerFactory(module)) }
    private val questionProvideLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(QuestionProvideLayoutManagerFactory(module)) }
    private val questionProvidePresenterFactory: Provider<QuestionContract.Presenter> by lazy { DoubleCheck.provider(QuestionProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider }, of { questionProvideItemBuilderFactory }, of { app.eventLoggerProvider })) }
    private val questionProvideItemBuilderFactory: Provider<QuestionItemBuilder> by lazy { DoubleCheck.provider(QuestionProvideItemBuilderFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }

    override fun bindFragment(fragment: QuestionFragment) {
        fragment._SchedulerFactory = app.schedulerFactoryProvider.get()
        // Log manager, data cache and avatar placeholder go in as DoubleCheck.lazy and are made on
        // the fragment's first get(); the scheduler factory and bus are fetched now.
        fragment._LogManager = DoubleCheck.lazy(app.eventLoggerProvider)
        fragment._Bus = app.eventBusProvider.get()
        fragment._DataCache = DoubleCheck.lazy(app.contentCacheProvider)
        // Adapter and layout manager are built here, so both exist once bindFragment returns.
        fragment._Adapter = questionProvideAdapterFactory.get()
        fragment._PlaceholderAvatar = DoubleCheck.lazy(app.placeholderAvatarProvider)
        fragment._LayoutManager = questionProvideLayoutManagerFactory.get()
    }
    override fun getPresenter(): QuestionContract.Presenter = questionProvidePresenterFactory.get()
}
