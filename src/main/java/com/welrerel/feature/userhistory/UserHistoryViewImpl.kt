/*
 * Builds the history screen's objects for one graph. Each private provider wraps a module factory
 * in DoubleCheck, so the first get makes the object and every later get returns that same one. The
 * activity's injection, the account property and the presenter property all read these providers,
 * so within one graph they share a single sign-in provider, adapter, layout manager and presenter.
 * Objects that belong to the whole app are read from the root graph's providers instead. The lazy
 * delegates build no factory before first use, which lets a provider name one declared after it.
 */
package com.welrerel.feature.userhistory

import com.bumptech.glide.RequestManager
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for HistoryModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class UserHistoryViewImpl(private val app: AppGraph, private val module: HistoryModule) : UserHistoryView {
    private val historyRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(HistoryRepositoryFactory(module, of { app.meServiceProvider })) }
    /**
     * Refers to the request-manager provider declared below; this works because no lazy
     * initializer runs until after construction.
     */
    private val historyPresenterFactory: Provider<UserHistoryAdapter> by lazy { DoubleCheck.provider(HistoryPresenterFactory(module, of { app.coverRequestOptionsProvider }, of { historyRequestManagerFactory })) }
    private val historyRequestManagerFactory: Provider<RequestManager> by lazy { DoubleCheck.provider(HistoryRequestManagerFactory(module)) }
    private val historyLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(HistoryLayoutManagerFactory(module)) }
    private val historyHelperFactory: Provider<UserHistoryContract.Presenter> by lazy { DoubleCheck.provider(HistoryHelperFactory(module, of { app.schedulerFactoryProvider }, of { app.contentServiceProvider }, of { historyCacheFactory })) }
    private val historyCacheFactory: Provider<HistoryItemBuilder> by lazy { DoubleCheck.provider(HistoryCacheFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }

    /**
     * Returns the same instance that inject hands the activity as its sign-in helper, since both
     * read the one DoubleCheck provider.
     */
    override val account: SignInProvider get() = historyRepositoryFactory.get()
    override fun inject(activity: UserHistoryActivity) {
        UserHistoryActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        // The logger and the sign-in helper go in as Lazy, so they are made on the activity's
        // first get; the other four values are fetched now.
        UserHistoryActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        UserHistoryActivityInjector.injectDataCache(activity, app.contentCacheProvider.get())
        UserHistoryActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(historyRepositoryFactory))
        UserHistoryActivityInjector.injectAdapter(activity, historyPresenterFactory.get())
        UserHistoryActivityInjector.injectLayoutManager(activity, historyLayoutManagerFactory.get())
    }
    override val presenter: UserHistoryContract.Presenter get() = historyHelperFactory.get()
}
