package com.welrerel.feature.notificationsetting

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for NotificationSettingModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class NotificationSettingComponentImpl(private val app: AppGraph, private val module: NotificationSettingModule) : NotificationSettingComponent {
    private val notificationSettingRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(NotificationSettingRepositoryFactory(module, of { app.meServiceProvider })) }
    private val notificationSettingPresenterFactory: Provider<NotificationSettingContract.Presenter> by lazy { DoubleCheck.provider(NotificationSettingPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = notificationSettingRepositoryFactory.get()
    override fun getPresenter(): NotificationSettingContract.Presenter = notificationSettingPresenterFactory.get()
    override fun inject(activity: NotificationSettingActivity) {
        NotificationSettingActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        NotificationSettingActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        NotificationSettingActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(notificationSettingRepositoryFactory))
    }
}
