package com.welrerel.feature.feedbackdialog

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for FeedbackPresenterProvider: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class FeedbackDialogContainerImpl(private val app: AppGraph, private val module: FeedbackPresenterProvider) : FeedbackDialogContainer, FeedbackDialogComponent {
    private val feedbackDialogModule_ProvidePresenterFactory: Provider<FeedbackDialogContract.Presenter> by lazy { DoubleCheck.provider(FeedbackDialogModule_ProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun bind(fragment: FeedbackDialog) {
        FeedbackDialogMembersInjector.setSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        FeedbackDialogMembersInjector.setLogManager(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        FeedbackDialogMembersInjector.setEventBus(fragment, DoubleCheck.lazy(app.eventBusProvider))
        FeedbackDialogMembersInjector.setPlaceholderImage(fragment, app.placeholderImageProvider.get())
        FeedbackDialogMembersInjector.setPlaceholderNoImage(fragment, app.placeholderNoImageProvider.get())
    }
    override val presenter: FeedbackDialogContract.Presenter get() = feedbackDialogModule_ProvidePresenterFactory.get()
    override fun presenter(): FeedbackDialogContract.Presenter = feedbackDialogModule_ProvidePresenterFactory.get()
}
