/*
 * Fills a ReplyCommentFragment and supplies its presenter and sign-in helper through
 * ReplyCommentFragmentComponent. Screen-level objects are lazy fields wrapped in
 * DoubleCheck.provider, each made once per graph. The adapter and its RequestManager, the layout
 * manager, the presenter and its list builder are shared by anything that asks this graph. The
 * fragment gets root-graph services either at once or as Lazy values that build on first get().
 */
package com.welrerel.feature.replycomment

import android.support.v7.widget.LinearLayoutManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for FragmentModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ReplyCommentFragmentComponentImpl(private val app: AppGraph, private val module: FragmentModule) : ReplyCommentFragmentComponent {
    /**
     * `account` and the fragment's injected Lazy both draw on this provider. Whichever is read
     * first builds the helper, and the other then returns that same instance.
     */
    private val subReplyCommentRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(SubReplyCommentRepositoryFactory(module, of { app.meServiceProvider })) }
    private val subReplyCommentAdapterFactory: Provider<ReplyCommentAdapter> by lazy { DoubleCheck.provider(SubReplyCommentAdapterFactory(module, of { app.avatarRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { subReplyCommentGlideFactory })) }
    private val subReplyCommentGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(SubReplyCommentGlideFactory(module)) }
    private val subReplyCommentLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(SubReplyCommentLayoutManagerFactory(module)) }
    /**
     * getPresenter returns this provider's instance, so repeated calls on one graph give one
     * presenter and the list builder it was made with.
     */
    private val subReplyCommentPresenterFactory: Provider<ReplyCommentContract.ReplyCommentPresenter> by lazy { DoubleCheck.provider(SubReplyCommentPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider }, of { subReplyCommentDataSourceFactory }, of { app.contentTypeResolverProvider })) }
    private val subReplyCommentDataSourceFactory: Provider<ReplyCommentListBuilder> by lazy { DoubleCheck.provider(SubReplyCommentDataSourceFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider })) }

    override val account: SignInProvider get() = subReplyCommentRepositoryFactory.get()
    override fun inject(fragment: ReplyCommentFragment) {
        ReplyCommentFragmentInjector.injectSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        ReplyCommentFragmentInjector.injectLogManager(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        ReplyCommentFragmentInjector.injectImageUrlBuilder(fragment, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        ReplyCommentFragmentInjector.injectPlaceholder(fragment, DoubleCheck.lazy(app.placeholderAvatarProvider))
        // Wrapped with DoubleCheck.lazy, the scoped provider is not called until the fragment's
        // first get().
        ReplyCommentFragmentInjector.injectSignInHelper(fragment, DoubleCheck.lazy(subReplyCommentRepositoryFactory))
        ReplyCommentFragmentInjector.injectBus(fragment, app.eventBusProvider.get())
        ReplyCommentFragmentInjector.injectAdapter(fragment, subReplyCommentAdapterFactory.get())
        ReplyCommentFragmentInjector.injectLayoutManager(fragment, subReplyCommentLayoutManagerFactory.get())
        ReplyCommentFragmentInjector.injectCache(fragment, DoubleCheck.lazy(app.contentCacheProvider))
        // Only the scheduler factory, bus, adapter, layout manager and this holder are fetched
        // during inject; the rest wait for first use.
        ReplyCommentFragmentInjector.injectScreenSizeProvider(fragment, app.intArrayValueProviderProvider.get())
    }
    override fun getPresenter(): ReplyCommentContract.ReplyCommentPresenter = subReplyCommentPresenterFactory.get()
}
