/*
 * Builds the publisher screen's objects on first use, each behind DoubleCheck, so one graph
 * instance yields one sign-in provider, adapter, request manager, layout manager, item builder and
 * presenter. attachActivity writes those objects and the root graph's scheduler factory straight
 * into PublisherActivity's fields. The account and presenter getters return the cached instances.
 */
package com.welrerel.feature.publisher

import android.support.v7.widget.RecyclerView
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for PublisherModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class PublisherComponentImpl(private val app: AppGraph, private val module: PublisherModule) : PublisherComponent {
    private val publisherProvideDataFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(PublisherProvideDataFactory(module, of { app.meServiceProvider })) }
    /**
     * The request manager, declared below, is passed through an of { } lambda inside a lazy block,
     * so the order of these declarations does not matter.
     */
    private val publisherProvideAdapterFactory: Provider<PublisherAdapter> by lazy { DoubleCheck.provider(PublisherProvideAdapterFactory(module, of { app.publisherRequestOptionsProvider }, of { publisherProvideRequestManagerFactory })) }
    private val publisherProvideRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(PublisherProvideRequestManagerFactory(module)) }
    private val publisherProvideLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(PublisherProvideLayoutManagerFactory(module)) }
    private val publisherProvidePresenterFactory: Provider<PublisherContract.Presenter> by lazy { DoubleCheck.provider(PublisherProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { publisherProvideItemBuilderFactory })) }
    private val publisherProvideItemBuilderFactory: Provider<PublisherItemBuilder> by lazy { DoubleCheck.provider(PublisherProvideItemBuilderFactory(module)) }

    override val account: SignInProvider get() = publisherProvideDataFactory.get()
    override fun attachActivity(activity: PublisherActivity) {
        activity._SchedulerFactory = app.schedulerFactoryProvider.get()
        // A Lazy over the same scoped provider that account reads, so both resolve to one
        // instance, built on the first get().
        activity._SignInHelper = DoubleCheck.lazy(publisherProvideDataFactory)
        activity._Adapter = publisherProvideAdapterFactory.get()
        activity._LayoutManager = publisherProvideLayoutManagerFactory.get()
    }
    override val presenter: PublisherContract.Presenter get() = publisherProvidePresenterFactory.get()
    /**
     * Same scoped provider as presenter, so both names return one instance.
     */
    override val publisherPresenter: PublisherContract.Presenter get() = publisherProvidePresenterFactory.get()
}
