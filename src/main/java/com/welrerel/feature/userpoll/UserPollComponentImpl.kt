/*
 * Builds the poll screen's objects for one graph. Each private provider wraps a module factory in
 * DoubleCheck: the first get makes the object, and later gets return that same one. The activity's
 * injection, the account property and the presenter property read these providers, so within one
 * graph they share one sign-in provider, adapter, layout manager and presenter. App-wide services,
 * such as the scheduler factory, the event bus and the content service, come from the root graph.
 * Because the delegates are lazy, a factory is built only on first use, so a provider may name one
 * declared below it.
 */
package com.welrerel.feature.userpoll

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for UserPollModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class UserPollComponentImpl(private val app: AppGraph, private val module: UserPollModule) : UserPollComponent {
    private val userPollModuleProvideRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(UserPollModuleProvideRepositoryFactory(module, of { app.meServiceProvider })) }
    /**
     * The adapter takes both the cover and the avatar request options, plus this graph's own glide
     * manager declared on the next line.
     */
    private val userPollModuleProvidePresenterFactory: Provider<PollAdapter> by lazy { DoubleCheck.provider(UserPollModuleProvidePresenterFactory(module, of { app.coverRequestOptionsProvider }, of { app.avatarRequestOptionsProvider }, of { userPollModuleProvideGlideManagerFactory })) }
    private val userPollModuleProvideGlideManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(UserPollModuleProvideGlideManagerFactory(module)) }
    private val userPollModuleProvideLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(UserPollModuleProvideLayoutManagerFactory(module)) }
    private val userPollModuleProvideAdapterFactory: Provider<UserPollContract.Presenter> by lazy { DoubleCheck.provider(UserPollModuleProvideAdapterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { userPollModuleProvideCacheFactory })) }
    private val userPollModuleProvideCacheFactory: Provider<PollItemFactory> by lazy { DoubleCheck.provider(UserPollModuleProvideCacheFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }

    /**
     * Same instance as the sign-in helper injected into the activity, because both go through one
     * DoubleCheck provider.
     */
    override val account: SignInProvider get() = userPollModuleProvideRepositoryFactory.get()
    override fun inject(activity: UserPollActivity) {
        // Only the scheduler factory, the event bus, the adapter and the layout manager are
        // fetched now. The logger, the content cache, the server-time provider and the sign-in
        // helper go in as Lazy and are made on their first get.
        UserPollActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        UserPollActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        UserPollActivityInjector.injectDataCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        UserPollActivityInjector.injectEventBus(activity, app.eventBusProvider.get())
        UserPollActivityInjector.injectServerTimeProvider(activity, DoubleCheck.lazy(app.serverTimeProviderProvider))
        UserPollActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(userPollModuleProvideRepositoryFactory))
        UserPollActivityInjector.injectAdapter(activity, userPollModuleProvidePresenterFactory.get())
        UserPollActivityInjector.injectLayoutManager(activity, userPollModuleProvideLayoutManagerFactory.get())
    }
    override val presenter: UserPollContract.Presenter get() = userPollModuleProvideAdapterFactory.get()
}
