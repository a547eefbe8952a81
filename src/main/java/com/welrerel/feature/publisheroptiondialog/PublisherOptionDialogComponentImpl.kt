package com.welrerel.feature.publisheroptiondialog

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for PublisherOptionModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class PublisherOptionDialogComponentImpl(private val app: AppGraph, private val module: PublisherOptionModule) : PublisherOptionDialogComponent {
    private val publisherOptionDialogProvideDataFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(PublisherOptionDialogProvideDataFactory(module, of { app.meServiceProvider })) }
    private val publisherOptionDialogProvidePresenterFactory: Provider<PublisherOptionDialogContract.Presenter> by lazy { DoubleCheck.provider(PublisherOptionDialogProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = publisherOptionDialogProvideDataFactory.get()
    override fun inject(fragment: PublisherOptionDialogFragment) {
        fragment.logManager = DoubleCheck.lazy(app.eventLoggerProvider)
    }
    override val presenter: PublisherOptionDialogContract.Presenter get() = publisherOptionDialogProvidePresenterFactory.get()
}
