/*
 * Builds the follow publisher screen's objects through lazy DoubleCheck providers, one instance
 * each per graph. The class serves as both FollowPublisherHost and FollowPublisherComponent.
 * setListener and inject set the same six members from the same sources. Calling either, or both,
 * leaves the fragment with this graph's single adapter and layout manager and the root graph's
 * scheduler factory and bus. The presenter is built from this graph's sign-in provider and
 * publisher item builder together with root graph services.
 */
package com.welrerel.feature.onboarding.followpublisher

import android.support.v7.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for FollowPublisherModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class FollowPublisherHostImpl(private val app: AppGraph, private val module: FollowPublisherModule) : FollowPublisherHost, FollowPublisherComponent {
    /**
     * The adapter uses the root graph's publisher request options and this graph's RequestManager.
     */
    private val followPublisherHelperFactory: Provider<PublisherAdapter> by lazy { DoubleCheck.provider(FollowPublisherHelperFactory(module, of { app.publisherRequestOptionsProvider }, of { followPublisherRequestManagerFactory })) }
    private val followPublisherRequestManagerFactory: Provider<RequestManager> by lazy { DoubleCheck.provider(FollowPublisherRequestManagerFactory(module)) }
    private val followPublisherLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(FollowPublisherLayoutManagerFactory(module)) }
    /**
     * The presenter's sign-in provider and publisher item builder are this graph's instances; the
     * content service, scheduler factory and event logger come from the root graph.
     */
    private val followPublisherPresenterFactory: Provider<FollowPublisherContract.Presenter> by lazy { DoubleCheck.provider(FollowPublisherPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { followPublisherRepositoryFactory }, of { followPublisherServiceFactory }, of { app.eventLoggerProvider })) }
    private val followPublisherRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(FollowPublisherRepositoryFactory(module)) }
    /**
     * The publisher item builder is made from the module alone.
     */
    private val followPublisherServiceFactory: Provider<PublisherItemBuilder> by lazy { DoubleCheck.provider(FollowPublisherServiceFactory(module)) }

    /**
     * The host-side entry point; it fills the fragment exactly as inject does.
     */
    override fun setListener(listener: FollowPublisherFragment) {
        FollowPublisherMembersInjector.injectSchedulerFactory(listener, app.schedulerFactoryProvider.get())
        // The event logger and avatar request options arrive as DoubleCheck.lazy wrappers, each
        // created on its first get.
        FollowPublisherMembersInjector.injectLogManager(listener, DoubleCheck.lazy(app.eventLoggerProvider))
        FollowPublisherMembersInjector.injectBus(listener, app.eventBusProvider.get())
        FollowPublisherMembersInjector.injectRequestOptions(listener, DoubleCheck.lazy(app.avatarRequestOptionsProvider))
        // The same adapter and layout manager instances go to every fragment passed in.
        FollowPublisherMembersInjector.injectAdapter(listener, followPublisherHelperFactory.get())
        FollowPublisherMembersInjector.injectLayoutManager(listener, followPublisherLayoutManagerFactory.get())
    }
    /**
     * Each read returns the graph's one presenter.
     */
    override val presenter: FollowPublisherContract.Presenter get() = followPublisherPresenterFactory.get()
    /**
     * The component-side entry point; the fragment gets the same values as through setListener.
     */
    override fun inject(followPublisherFragment: FollowPublisherFragment) {
        FollowPublisherMembersInjector.injectSchedulerFactory(followPublisherFragment, app.schedulerFactoryProvider.get())
        // Lazy wrappers again, so the logger and request options are only built when the fragment
        // first uses them.
        FollowPublisherMembersInjector.injectLogManager(followPublisherFragment, DoubleCheck.lazy(app.eventLoggerProvider))
        FollowPublisherMembersInjector.injectBus(followPublisherFragment, app.eventBusProvider.get())
        FollowPublisherMembersInjector.injectRequestOptions(followPublisherFragment, DoubleCheck.lazy(app.avatarRequestOptionsProvider))
        FollowPublisherMembersInjector.injectAdapter(followPublisherFragment, followPublisherHelperFactory.get())
        FollowPublisherMembersInjector.injectLayoutManager(followPublisherFragment, followPublisherLayoutManagerFactory.get())
    }
}
