/*
 * Fills CommentFragment's fields and serves its presenter, also answering as CommentComponent2.
 * Every private field is a lazily created DoubleCheck provider, so declaration order does not
 * matter and each module factory runs at most once per graph: glideConfigFactory's adapter is
 * given requestManagerFactory's RequestManager, and commentScreenFactory's presenter is given the
 * CommentListBuilder of commentPresenterFactory2.
 */
package com.welrerel.feature.comment

import android.net.ConnectivityManager
import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for CommentFragmentModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class CommentFragmentComponentImpl(private val app: AppGraph, private val module: CommentFragmentModule) : CommentFragmentComponent, CommentComponent2 {
    private val glideConfigFactory: Provider<CommentAdapter> by lazy { DoubleCheck.provider(GlideConfigFactory(module, of { app.avatarRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { requestManagerFactory })) }
    private val requestManagerFactory: Provider<RequestManager> by lazy { DoubleCheck.provider(RequestManagerFactory(module)) }
    private val layoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(LayoutManagerFactory(module)) }
    private val networkCallbackFactory: Provider<ConnectivityManager.NetworkCallback> by lazy { DoubleCheck.provider(NetworkCallbackFactory(module)) }
    private val commentScreenFactory: Provider<CommentContract.CommentPresenter> by lazy { DoubleCheck.provider(CommentScreenFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { commentPresenterFactory2 })) }
    private val commentPresenterFactory2: Provider<CommentListBuilder> by lazy { DoubleCheck.provider(CommentPresenterFactory2(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }

    override fun inject(fragment: CommentFragment) {
        // Scheduler factory, bus and connection manager are taken from the root graph now; log
        // manager, data cache and content type resolver stay Lazy until the fragment first reads
        // them.
        CommentScreenInjector.injectSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        CommentScreenInjector.injectLogManager(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        CommentScreenInjector.injectBus(fragment, app.eventBusProvider.get())
        CommentScreenInjector.injectDataCache(fragment, DoubleCheck.lazy(app.contentCacheProvider))
        CommentScreenInjector.injectConnectionManager(fragment, app.connectionManagerProvider.get())
        // Adapter, layout manager and network callback are this graph's single instances, so a
        // second inject on the same graph reuses them.
        CommentScreenInjector.injectAdapter(fragment, glideConfigFactory.get())
        CommentScreenInjector.injectLayoutManager(fragment, layoutManagerFactory.get())
        CommentScreenInjector.injectNetworkCallback(fragment, networkCallbackFactory.get())
        CommentScreenInjector.injectContentTypeResolver(fragment, DoubleCheck.lazy(app.contentTypeResolverProvider))
    }
    /**
     * Every read returns the one presenter commentScreenFactory holds.
     */
    override val presenter: CommentContract.CommentPresenter get() = commentScreenFactory.get()
}
