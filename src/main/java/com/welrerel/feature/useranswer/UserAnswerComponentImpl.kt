/*
 * Supplies the user answer activity. The module builds four objects: an adapter with avatar
 * request options and its own image request manager, a layout manager, and a presenter over an
 * item builder. That item builder gets only the application and the server time from the root
 * graph. Each object is made once, on first use, and reused by this graph. inject resolves the
 * scheduler factory, adapter and layout manager at once and passes the content cache as a Lazy;
 * presenter() returns the cached presenter.
 */
package com.welrerel.feature.useranswer

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for UserAnswerModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class UserAnswerComponentImpl(private val app: AppGraph, private val module: UserAnswerModule) : UserAnswerComponent {
    /**
     * Reads userAnswerRequestManagerFactory from below; the lazy delegates let it be read after
     * construction whatever the declaration order.
     */
    private val userAnswerAdapterFactory: Provider<UserAnswerAdapter> by lazy { DoubleCheck.provider(UserAnswerAdapterFactory(module, of { app.avatarRequestOptionsProvider }, of { userAnswerRequestManagerFactory })) }
    private val userAnswerRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(UserAnswerRequestManagerFactory(module)) }
    private val userAnswerLayoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(UserAnswerLayoutManagerFactory(module)) }
    private val userAnswerPresenterFactory: Provider<UserAnswerContract.UserAnswerPresenter> by lazy { DoubleCheck.provider(UserAnswerPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { userAnswerRepositoryFactory })) }
    private val userAnswerRepositoryFactory: Provider<UserAnswerItemBuilder> by lazy { DoubleCheck.provider(UserAnswerRepositoryFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider })) }

    override fun inject(activity: UserAnswerActivity) {
        UserAnswerMembersInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        UserAnswerMembersInjector.injectDataCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        UserAnswerMembersInjector.injectAdapter(activity, userAnswerAdapterFactory.get())
        UserAnswerMembersInjector.injectLayoutManager(activity, userAnswerLayoutManagerFactory.get())
    }
    /**
     * Repeated calls return the same presenter because the provider caches.
     */
    override fun presenter(): UserAnswerContract.UserAnswerPresenter = userAnswerPresenterFactory.get()
}
