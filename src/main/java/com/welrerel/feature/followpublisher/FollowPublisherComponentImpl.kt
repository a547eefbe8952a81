/*
 * Serves the follow-publisher screen's dependencies from the module the screen passes and the root
 * graph. Every field is a lazy delegate wrapping DoubleCheck.provider, so each object is built on
 * first access and the same instance is returned afterwards. That is also why a field may refer to
 * one declared below it: the presenter-factory field uses the request manager and the controller
 * field uses the adapter-factory field, and each of those is built only when first reached. inject
 * gives the activity the scheduler factory, logger, sign-in helper, adapter and layout manager;
 * providePresenter returns the single presenter.
 */
package com.welrerel.feature.followpublisher

import android.support.v7.widget.RecyclerView
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for FollowPublisherModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class FollowPublisherComponentImpl(private val app: AppGraph, private val module: FollowPublisherModule) : FollowPublisherComponent {
    private val followPublisherModule_ProvideRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(FollowPublisherModule_ProvideRepositoryFactory(module, of { app.meServiceProvider })) }
    /**
     * Builds the FollowPublisherAdapter from the root graph's publisher request options and this
     * graph's own request manager.
     */
    private val followPublisherModule_ProvidePresenterFactory: Provider<FollowPublisherAdapter> by lazy { DoubleCheck.provider(FollowPublisherModule_ProvidePresenterFactory(module, of { app.publisherRequestOptionsProvider }, of { followPublisherModule_ProvideRequestManagerFactory })) }
    private val followPublisherModule_ProvideRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(FollowPublisherModule_ProvideRequestManagerFactory(module)) }
    private val followPublisherModule_ProvideLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(FollowPublisherModule_ProvideLayoutManagerFactory(module)) }
    /**
     * The presenter gets the content service, the scheduler factory and the item builder from the
     * adapter-factory field.
     */
    private val followPublisherModule_ProvideControllerFactory: Provider<FollowPublisherContract.Presenter> by lazy { DoubleCheck.provider(FollowPublisherModule_ProvideControllerFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { followPublisherModule_ProvideAdapterFactory })) }
    private val followPublisherModule_ProvideAdapterFactory: Provider<FollowPublisherItemBuilder> by lazy { DoubleCheck.provider(FollowPublisherModule_ProvideAdapterFactory(module)) }

    /**
     * account and the activity's sign-in helper read the same provider, so both see one
     * SignInProvider.
     */
    override val account: SignInProvider get() = followPublisherModule_ProvideRepositoryFactory.get()
    override fun inject(activity: FollowPublisherActivity) {
        FollowPublisherMembersInjector.setSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        FollowPublisherMembersInjector.setLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        FollowPublisherMembersInjector.setSignInHelper(activity, DoubleCheck.lazy(followPublisherModule_ProvideRepositoryFactory))
        // Adapter and layout manager are fetched during inject, and repeated calls give the
        // activity the same memoized instances.
        FollowPublisherMembersInjector.setAdapter(activity, followPublisherModule_ProvidePresenterFactory.get())
        FollowPublisherMembersInjector.setLayoutManager(activity, followPublisherModule_ProvideLayoutManagerFactory.get())
    }
    override fun providePresenter(): FollowPublisherContract.Presenter = followPublisherModule_ProvideControllerFactory.get()
}
