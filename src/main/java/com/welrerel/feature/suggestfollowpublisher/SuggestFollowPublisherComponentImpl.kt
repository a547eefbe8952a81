/*
 * Builds the suggested-publishers screen's objects for one SuggestFollowPublisherComponent
 * instance. The module's factories are each behind a by-lazy property wrapped in
 * DoubleCheck.provider, so each object is created on first get() and shared afterwards, while
 * services come from AppGraph. inject fills the activity's fields through
 * SuggestFollowPublisherActivityInjector, and account and getPresenter expose the cached
 * SignInProvider and presenter.
 */
package com.welrerel.feature.suggestfollowpublisher

import android.support.v7.widget.RecyclerView
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for SuggestFollowPublisherModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class SuggestFollowPublisherComponentImpl(private val app: AppGraph, private val module: SuggestFollowPublisherModule) : SuggestFollowPublisherComponent {
    /**
     * The repository is built from the root me-service and cached. It serves both account and the
     * activity's sign-in field.
     */
    private val suggestFollowPublisherModule_ProvideRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(SuggestFollowPublisherModule_ProvideRepositoryFactory(module, of { app.meServiceProvider })) }
    /**
     * The adapter depends on the request manager declared on the next line. The forward reference
     * is fine because each property is initialised lazily on first read.
     */
    private val suggestFollowPublisherModule_ProvideAdapterFactory: Provider<SuggestFollowPublisherAdapter> by lazy { DoubleCheck.provider(SuggestFollowPublisherModule_ProvideAdapterFactory(module, of { app.publisherRequestOptionsProvider }, of { suggestFollowPublisherModule_ProvideRequestManagerFactory })) }
    private val suggestFollowPublisherModule_ProvideRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(SuggestFollowPublisherModule_ProvideRequestManagerFactory(module)) }
    private val suggestFollowPublisherModule_ProvideLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(SuggestFollowPublisherModule_ProvideLayoutManagerFactory(module)) }
    /**
     * The presenter needs the item builder from the provider declared on the next line, so asking
     * for the presenter first also builds that builder.
     */
    private val suggestFollowPublisherModule_ProvidePresenterFactory: Provider<SuggestFollowPublisherContract.Presenter> by lazy { DoubleCheck.provider(SuggestFollowPublisherModule_ProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { suggestFollowPublisherModule_ProvideViewModelFactory })) }
    private val suggestFollowPublisherModule_ProvideViewModelFactory: Provider<SuggestPublisherItemBuilder> by lazy { DoubleCheck.provider(SuggestFollowPublisherModule_ProvideViewModelFactory(module)) }

    override val account: SignInProvider get() = suggestFollowPublisherModule_ProvideRepositoryFactory.get()
    override fun inject(activity: SuggestFollowPublisherActivity) {
        SuggestFollowPublisherActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        SuggestFollowPublisherActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        // Wrapping the cached repository provider with DoubleCheck.lazy delays creating it until
        // the activity first calls get(). Within this component, that instance is the one account
        // returns.
        SuggestFollowPublisherActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(suggestFollowPublisherModule_ProvideRepositoryFactory))
        SuggestFollowPublisherActivityInjector.injectTracker(activity, app.eventBusProvider.get())
        // The adapter and layout manager are taken from this component's caches, so a second
        // inject on the same component reuses them.
        SuggestFollowPublisherActivityInjector.injectAdapter(activity, suggestFollowPublisherModule_ProvideAdapterFactory.get())
        SuggestFollowPublisherActivityInjector.injectLayoutManager(activity, suggestFollowPublisherModule_ProvideLayoutManagerFactory.get())
    }
    /**
     * Returns one presenter per component instance because of the DoubleCheck wrapper.
     */
    override fun getPresenter(): SuggestFollowPublisherContract.Presenter = suggestFollowPublisherModule_ProvidePresenterFactory.get()
}
