/*
 * Each field wraps a module factory in DoubleCheck.provider inside a Kotlin lazy, so the factory
 * and its product are made on first use and that same instance is returned afterwards; declaration
 * order does not matter, which is why commentViewModelFactory can name commentGlideFactory
 * declared after it. inject fills the activity's fields with root-graph objects, mostly as Lazy
 * wrappers, plus this graph's adapter, layout manager and sign-in provider. account, signInHelper
 * and the presenter getter therefore each hand out one shared instance per graph.
 */
package com.welrerel.feature.comment

import android.support.v7.widget.LinearLayoutManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for CommentActivityModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class CommentActivityComponentImpl(private val app: AppGraph, private val module: CommentActivityModule) : CommentActivityComponent {
    private val repositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(RepositoryFactory(module, of { app.meServiceProvider })) }
    private val commentViewModelFactory: Provider<CommentAdapter> by lazy { DoubleCheck.provider(CommentViewModelFactory(module, of { app.avatarRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { commentGlideFactory })) }
    private val commentGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(CommentGlideFactory(module)) }
    private val commentLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(CommentLayoutManagerFactory(module)) }
    private val commentPresenterFactory: Provider<CommentContract.CommentPresenter> by lazy { DoubleCheck.provider(CommentPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { commentDataFactory })) }
    private val commentDataFactory: Provider<CommentListBuilder> by lazy { DoubleCheck.provider(CommentDataFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }

    /**
     * Same SignInProvider the activity gets as signInHelper, since both read the memoized
     * repositoryFactory.
     */
    override val account: SignInProvider get() = repositoryFactory.get()
    override fun inject(activity: CommentActivity) {
        // Plain get() calls build the scheduler factory and event bus now; the DoubleCheck.lazy
        // ones wait for the activity's first get().
        CommentActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        CommentActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        CommentActivityInjector.injectDataCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        CommentActivityInjector.injectImageUrlBuilder(activity, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        CommentActivityInjector.injectBus(activity, app.eventBusProvider.get())
        CommentActivityInjector.injectPlaceholderAvatar(activity, DoubleCheck.lazy(app.placeholderAvatarProvider))
        CommentActivityInjector.injectPlaceholderPublisher(activity, DoubleCheck.lazy(app.placeholderPublisherProvider))
        CommentActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(repositoryFactory))
        // Adapter and layout manager come from this graph, so every inject on one graph hands out
        // the same two objects.
        CommentActivityInjector.injectAdapter(activity, commentViewModelFactory.get())
        CommentActivityInjector.injectLayoutManager(activity, commentLayoutManagerFactory.get())
        CommentActivityInjector.injectContentType(activity, DoubleCheck.lazy(app.contentTypeResolverProvider))
    }
    /**
     * Returns the same presenter on every read for one graph.
     */
    override val presenter: CommentContract.CommentPresenter get() = commentPresenterFactory.get()
}
