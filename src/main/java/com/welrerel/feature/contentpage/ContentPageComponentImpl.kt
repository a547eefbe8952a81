/*
 * Serves the article page's dependencies by combining the module the screen passes with the root
 * graph. Each of its two providers is created on first use (a lazy delegate) and wrapped in
 * DoubleCheck.provider, so the sign-in provider and the presenter are each made at most once per
 * instance of this class. inject hands the activity its members: most as Dagger Lazy values, which
 * call the root provider only when first read, while the bus and scheduler factory are fetched
 * during the call.
 */
package com.welrerel.feature.contentpage

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ContentPageModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ContentPageComponentImpl(private val app: AppGraph, private val module: ContentPageModule) : ContentPageComponent {
    /**
     * account and the activity's sign-in helper both read this provider, so they get the same
     * SignInProvider.
     */
    private val contentPageRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(ContentPageRepositoryFactory(module, of { app.meServiceProvider })) }
    private val contentPageDataFactory: Provider<ContentPageContract.Presenter> by lazy { DoubleCheck.provider(ContentPageDataFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.eventBusProvider }, of { app.contentTypeResolverProvider })) }

    override val account: SignInProvider get() = contentPageRepositoryFactory.get()
    override fun inject(activity: ContentPageActivity) {
        // DoubleCheck.lazy defers the root provider's get until the activity first reads the
        // value, then keeps that value.
        ContentPageActivityInjector.injectPlaceholderAvatar(activity, DoubleCheck.lazy(app.placeholderAvatarProvider))
        ContentPageActivityInjector.injectPlaceholderPublisher(activity, DoubleCheck.lazy(app.placeholderPublisherProvider))
        ContentPageActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(contentPageRepositoryFactory))
        ContentPageActivityInjector.injectImageUrlBuilder(activity, DoubleCheck.lazy(app.imageUrlBuilderProvider))
        ContentPageActivityInjector.injectDataCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        // Taken at once, unlike the Lazy members, so these root objects exist before inject
        // returns.
        ContentPageActivityInjector.injectBus(activity, app.eventBusProvider.get())
        ContentPageActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        ContentPageActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
    }
    override val presenter: ContentPageContract.Presenter get() = contentPageDataFactory.get()
}
