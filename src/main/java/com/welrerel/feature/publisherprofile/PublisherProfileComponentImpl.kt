package com.welrerel.feature.publisherprofile

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for PublisherProfileModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class PublisherProfileComponentImpl(private val app: AppGraph, private val module: PublisherProfileModule) : PublisherProfileComponent {
    private val publisherProfileProvideDataFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(PublisherProfileProvideDataFactory(module, of { app.meServiceProvider })) }
    private val publisherProfileProvidePresenterFactory: Provider<PublisherProfileContract.ProfilePresenter> by lazy { DoubleCheck.provider(PublisherProfileProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = publisherProfileProvideDataFactory.get()
    override fun inject(activity: PublisherProfileActivity) {
        activity._SchedulerFactory = app.schedulerFactoryProvider.get()
        activity._LogManager = DoubleCheck.lazy(app.eventLoggerProvider)
        activity._Bus = app.eventBusProvider.get()
        activity._SignInHelper = DoubleCheck.lazy(publisherProfileProvideDataFactory)
        activity._PlaceholderPublisher = DoubleCheck.lazy(app.placeholderPublisherProvider)
    }
    override fun presenter(): PublisherProfileContract.ProfilePresenter = publisherProfileProvidePresenterFactory.get()
}
