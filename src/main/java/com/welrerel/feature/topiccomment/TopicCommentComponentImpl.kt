/*
 * Wires the topic comment screen. The module builds two objects behind cached providers: a sign-in
 * provider fed by the root graph's me-service, and a presenter fed by its content service,
 * scheduler factory and content cache. inject hands the activity those objects plus root-graph
 * services. Objects the activity may not need at once arrive as Lazy wrappers and are resolved on
 * first use; the rest are resolved during inject. The graph keeps no state besides the cached
 * providers, so inject and the getters can run in any order, and repeat calls return the same
 * module-built objects.
 */
package com.welrerel.feature.topiccomment

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for TopicCommentModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class TopicCommentComponentImpl(private val app: AppGraph, private val module: TopicCommentModule) : TopicCommentComponent {
    /**
     * Held in a Kotlin lazy, so the DoubleCheck wrapper is made on first read. DoubleCheck then
     * caches the first SignInProvider, which both account and the activity's sign-in helper
     * return.
     */
    private val topicCommentModule_ProvideRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(TopicCommentModule_ProvideRepositoryFactory(module, of { app.meServiceProvider })) }
    private val topicCommentModule_ProvideDelegateFactory: Provider<TopicCommentContract.Presenter> by lazy { DoubleCheck.provider(TopicCommentModule_ProvideDelegateFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider })) }

    override val account: SignInProvider get() = topicCommentModule_ProvideRepositoryFactory.get()
    override fun inject(activity: TopicCommentActivity) {
        TopicCommentActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        // DoubleCheck.lazy puts off resolving the event logger until the activity first calls get
        // on it, and then keeps that value.
        TopicCommentActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        TopicCommentActivityInjector.injectBus(activity, app.eventBusProvider.get())
        TopicCommentActivityInjector.injectDataCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        TopicCommentActivityInjector.injectImageUrlBuilder(activity, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        // Wraps this graph's cached provider, so the helper yields the same SignInProvider that
        // account returns.
        TopicCommentActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(topicCommentModule_ProvideRepositoryFactory))
        TopicCommentActivityInjector.injectPlaceholder(activity, DoubleCheck.lazy(app.placeholderAvatarProvider))
        // The cover and image placeholders both come from the root's placeholderImageProvider,
        // each behind its own Lazy.
        TopicCommentActivityInjector.injectPlaceholderCover(activity, DoubleCheck.lazy(app.placeholderImageProvider))
        TopicCommentActivityInjector.injectPlaceholderImage(activity, DoubleCheck.lazy(app.placeholderImageProvider))
        TopicCommentActivityInjector.injectActivityManager(activity, app.activityManagerProvider.get())
        TopicCommentActivityInjector.injectScreenSize(activity, app.intArrayValueProviderProvider.get())
        TopicCommentActivityInjector.injectMinWidth(activity, app.floatValueProviderProvider.get())
    }
    /**
     * Each read goes through the cached provider, so repeated reads give this graph's one
     * presenter.
     */
    override val presenter: TopicCommentContract.Presenter get() = topicCommentModule_ProvideDelegateFactory.get()
}
