package com.welrerel.feature.notificationcenter.dialog

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for NotificationCenterItemMenuDialogModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class NotificationCenterItemMenuDialogComponentImpl(private val app: AppGraph, private val module: NotificationCenterItemMenuDialogModule) : NotificationCenterItemMenuDialogComponent {
    private val notificationDialogPresenterFactory: Provider<NotificationCenterItemMenuDialogContract.Presenter> by lazy { DoubleCheck.provider(NotificationDialogPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun inject(fragment: NotificationCenterItemMenuDialogFragment) {
        NotificationDialogInjector.injectEventBus(fragment, app.eventBusProvider.get())
    }
    override fun getPresenter(): NotificationCenterItemMenuDialogContract.Presenter = notificationDialogPresenterFactory.get()
}
