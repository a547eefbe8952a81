/*
 * Fills a ReplyCommentActivity and supplies its presenter and sign-in helper. Screen-level objects
 * come from lazy fields wrapped in DoubleCheck.provider, so each is made once per graph: the
 * adapter and its Glide RequestManager, the layout manager, the sign-in helper, and the presenter
 * with its list builder. The presenter and the activity both use the root graph's content cache
 * and content-type resolver, which the activity receives as Lazy values.
 */
package com.welrerel.feature.replycomment

import android.support.v7.widget.LinearLayoutManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ActivityModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ReplyCommentActivityComponentImpl(private val app: AppGraph, private val module: ActivityModule) : ReplyCommentActivityComponent {
    /**
     * The `account` getter and the Lazy given to the activity both read this provider, so both
     * give the one sign-in helper.
     */
    private val replyCommentRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(ReplyCommentRepositoryFactory(module, of { app.meServiceProvider })) }
    private val replyCommentAdapterFactory: Provider<ReplyCommentAdapter> by lazy { DoubleCheck.provider(ReplyCommentAdapterFactory(module, of { app.avatarRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { replyCommentGlideFactory })) }
    private val replyCommentGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ReplyCommentGlideFactory(module)) }
    private val replyCommentLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(ReplyCommentLayoutManagerFactory(module)) }
    private val replyCommentPresenterFactory: Provider<ReplyCommentContract.ReplyCommentPresenter> by lazy { DoubleCheck.provider(ReplyCommentPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider }, of { replyCommentDataSourceFactory }, of { app.contentTypeResolverProvider })) }
    /**
     * Because the fields are lazy, the presenter above can name this builder before its
     * declaration. The `of` lambda reads this field only when it is invoked.
     */
    private val replyCommentDataSourceFactory: Provider<ReplyCommentListBuilder> by lazy { DoubleCheck.provider(ReplyCommentDataSourceFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider })) }

    override val account: SignInProvider get() = replyCommentRepositoryFactory.get()
    override fun inject(activity: ReplyCommentActivity) {
        ReplyCommentActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        ReplyCommentActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        ReplyCommentActivityInjector.injectImageUrlBuilder(activity, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        ReplyCommentActivityInjector.injectContentTypeResolver(activity, DoubleCheck.lazy(app.contentTypeResolverProvider))
        ReplyCommentActivityInjector.injectPlaceholder(activity, DoubleCheck.lazy(app.placeholderAvatarProvider))
        ReplyCommentActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(replyCommentRepositoryFactory))
        // The adapter and layout manager are built here at injection, unlike the Lazy values
        // above. A second inject on this graph passes the same two instances.
        ReplyCommentActivityInjector.injectAdapter(activity, replyCommentAdapterFactory.get())
        ReplyCommentActivityInjector.injectLayoutManager(activity, replyCommentLayoutManagerFactory.get())
        // The int-array holder is fetched now from the root graph rather than wrapped in a Lazy.
        ReplyCommentActivityInjector.injectIntArrayHolder(activity, app.intArrayValueProviderProvider.get())
        ReplyCommentActivityInjector.injectCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        ReplyCommentActivityInjector.injectBus(activity, app.eventBusProvider.get())
    }
    override val presenter: ReplyCommentContract.ReplyCommentPresenter get() = replyCommentPresenterFactory.get()
}
