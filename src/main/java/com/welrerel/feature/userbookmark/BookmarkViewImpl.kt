/*
 * Serves the bookmark screen through two interfaces at once, BookmarkView and
 * UserBookmarkComponent, with one set of cached providers behind both. The module builds a sign-in
 * provider, an adapter with its own image request manager, a layout manager, a presenter and the
 * list builder that presenter takes. The root graph supplies schedulers, bus, logger, cache, and
 * image and screen values. bindActivity does the injection: it resolves the scheduler factory,
 * content cache, bus, adapter and layout manager at once and passes the logger and sign-in helper
 * as Lazy wrappers. account and presenter return the cached objects.
 */
package com.welrerel.feature.userbookmark

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for BookmarkModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class BookmarkViewImpl(private val app: AppGraph, private val module: BookmarkModule) : BookmarkView, UserBookmarkComponent {
    /**
     * Backs both account and the Lazy sign-in helper, so they yield one SignInProvider.
     */
    private val userBookmarkStoreFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(UserBookmarkStoreFactory(module, of { app.meServiceProvider })) }
    private val userBookmarkAdapterFactory: Provider<BookmarkAdapter> by lazy { DoubleCheck.provider(UserBookmarkAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { userBookmarkRequestManagerFactory })) }
    private val userBookmarkRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(UserBookmarkRequestManagerFactory(module)) }
    private val userBookmarkLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(UserBookmarkLayoutManagerFactory(module)) }
    private val userBookmarkPresenterFactory: Provider<BookmarkContract.Presenter> by lazy { DoubleCheck.provider(UserBookmarkPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { userBookmarkRepositoryFactory })) }
    /**
     * The list builder reads screen size, minimum width, image URL builder and activity manager
     * from the root graph, the same inputs the trending item builder gets.
     */
    private val userBookmarkRepositoryFactory: Provider<BookmarkListBuilder> by lazy { DoubleCheck.provider(UserBookmarkRepositoryFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }

    override val account: SignInProvider get() = userBookmarkStoreFactory.get()
    override fun bindActivity(activity: UserBookmarkActivity) {
        UserBookmarkMembersInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        UserBookmarkMembersInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        // Here the content cache is resolved at injection time rather than handed over as a Lazy.
        UserBookmarkMembersInjector.injectDataCache(activity, app.contentCacheProvider.get())
        UserBookmarkMembersInjector.injectBus(activity, app.eventBusProvider.get())
        UserBookmarkMembersInjector.injectSignInHelper(activity, DoubleCheck.lazy(userBookmarkStoreFactory))
        UserBookmarkMembersInjector.injectAdapter(activity, userBookmarkAdapterFactory.get())
        UserBookmarkMembersInjector.injectLayoutManager(activity, userBookmarkLayoutManagerFactory.get())
    }
    override val presenter: BookmarkContract.Presenter get() = userBookmarkPresenterFactory.get()
}
