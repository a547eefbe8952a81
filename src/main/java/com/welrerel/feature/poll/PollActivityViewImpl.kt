/*
 * Builds the poll screen's objects and hands them to the screen. Each screen-level provider is
 * created on first use and wrapped in DoubleCheck, so one graph instance yields one sign-in
 * provider, adapter, request manager, layout manager, list builder and presenter, however often
 * they are asked for. setActivity pushes those objects and root-graph values into a PollActivity
 * through PollMembersInjector. getPresenter and account return the cached instances. Values the
 * activity may not need at once go in as DoubleCheck.lazy wrappers and are built on the first
 * get().
 */
package com.welrerel.feature.poll

import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for PollModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class PollActivityViewImpl(private val app: AppGraph, private val module: PollModule) : PollActivityView {
    /**
     * Every provider here is declared by lazy, and each cross-reference sits inside an of { }
     * lambda. That lets pollViewModelFactory name pollRequestManagerFactory, and the presenter
     * name pollDependencyFactory, even though those are declared later. The order of these
     * declarations does not matter.
     */
    private val pollRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(PollRepositoryFactory(module, of { app.meServiceProvider })) }
    private val pollViewModelFactory: Provider<PollAdapter> by lazy { DoubleCheck.provider(PollViewModelFactory(module, of { app.avatarRequestOptionsProvider }, of { app.publisherRequestOptionsProvider }, of { app.coverRequestOptionsProvider }, of { pollRequestManagerFactory })) }
    private val pollRequestManagerFactory: Provider<RequestManager> by lazy { DoubleCheck.provider(PollRequestManagerFactory(module)) }
    private val pollLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(PollLayoutManagerFactory(module)) }
    private val pollPresenterFactory: Provider<PollContract.PollContractPresenter> by lazy { DoubleCheck.provider(PollPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider }, of { pollDependencyFactory })) }
    private val pollDependencyFactory: Provider<PollListBuilder> by lazy { DoubleCheck.provider(PollDependencyFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider }, of { app.adsFactoryProvider }, of { app.contentCacheProvider })) }

    override val account: SignInProvider get() = pollRepositoryFactory.get()
    override fun setActivity(pollActivity: PollActivity) {
        PollMembersInjector.injectSchedulerFactory(pollActivity, app.schedulerFactoryProvider.get())
        PollMembersInjector.injectLogManager(pollActivity, DoubleCheck.lazy(app.eventLoggerProvider))
        PollMembersInjector.injectDataSource(pollActivity, DoubleCheck.lazy(app.contentCacheProvider))
        PollMembersInjector.injectDrawable(pollActivity, DoubleCheck.lazy(app.placeholderImageProvider))
        PollMembersInjector.injectServerTimeProvider(pollActivity, DoubleCheck.lazy(app.serverTimeProviderProvider))
        // Wraps the same scoped provider that account reads, so the activity's sign-in helper and
        // account resolve to one instance.
        PollMembersInjector.injectSignInProvider(pollActivity, DoubleCheck.lazy(pollRepositoryFactory))
        // Unlike the lazy members above, the adapter and layout manager are built right here,
        // during setActivity.
        PollMembersInjector.injectAdapter(pollActivity, pollViewModelFactory.get())
        PollMembersInjector.injectLayoutManager(pollActivity, pollLayoutManagerFactory.get())
    }
    override fun getPresenter(): PollContract.PollContractPresenter = pollPresenterFactory.get()
}
