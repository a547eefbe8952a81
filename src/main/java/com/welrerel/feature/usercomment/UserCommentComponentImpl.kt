/*
 * Wires the same objects as CommentComponentImpl, but behind UserCommentComponent, which exposes
 * the presenter as a property. The module builds a presenter with its comment item factory, an
 * adapter with its own image request manager and two placeholder images, and a layout manager,
 * each cached on first request. The root graph supplies schedulers, content service, bus, logger,
 * cache and content type resolver. inject resolves the scheduler factory, adapter, layout manager
 * and event bus at once, and passes the logger, content cache and content type resolver as Lazy
 * wrappers.
 */
package com.welrerel.feature.usercomment

import com.bumptech.glide.RequestManager
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for UserCommentModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class UserCommentComponentImpl(private val app: AppGraph, private val module: UserCommentModule) : UserCommentComponent {
    /**
     * Both placeholder arguments read the same root provider, placeholderImageProvider.
     */
    private val userCommentAdapterFactory: Provider<CommentAdapter> by lazy { DoubleCheck.provider(UserCommentAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { app.placeholderImageProvider }, of { app.placeholderImageProvider }, of { glideRequestManagerFactory })) }
    private val glideRequestManagerFactory: Provider<RequestManager> by lazy { DoubleCheck.provider(GlideRequestManagerFactory(module)) }
    private val commentLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(CommentLayoutManagerFactory(module)) }
    /**
     * Takes the scheduler factory before the content service, and takes the item factory from
     * commentStoreFactory below; the lazy delegates let that forward read work.
     */
    private val commentHelperFactory: Provider<UserCommentContract.Presenter> by lazy { DoubleCheck.provider(CommentHelperFactory(module, of { app.schedulerFactoryProvider }, of { app.contentServiceProvider }, of { commentStoreFactory })) }
    private val commentStoreFactory: Provider<CommentItemFactory> by lazy { DoubleCheck.provider(CommentStoreFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider })) }

    override fun inject(activity: UserCommentActivity) {
        UserCommentActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        UserCommentActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        UserCommentActivityInjector.injectDataCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        UserCommentActivityInjector.injectAdapter(activity, userCommentAdapterFactory.get())
        UserCommentActivityInjector.injectLayoutManager(activity, commentLayoutManagerFactory.get())
        UserCommentActivityInjector.injectContentTypeBuilder(activity, DoubleCheck.lazy(app.contentTypeResolverProvider))
        UserCommentActivityInjector.injectEventBus(activity, app.eventBusProvider.get())
    }
    /**
     * Each read returns the one cached presenter of this graph.
     */
    override val presenter: UserCommentContract.Presenter get() = commentHelperFactory.get()
}
