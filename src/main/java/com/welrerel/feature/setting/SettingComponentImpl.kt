package com.welrerel.feature.setting

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for SettingModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class SettingComponentImpl(private val app: AppGraph, private val module: SettingModule) : SettingComponent {
    private val settingPresenterFactory: Provider<SettingContract.SettingPresenter> by lazy { DoubleCheck.provider(SettingPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun getPresenter(): SettingContract.SettingPresenter = settingPresenterFactory.get()
    override fun inject(fragment: SettingFragment) {
        SettingActivityInjector.setSettings(fragment, DoubleCheck.lazy(app.telephonyManagerProvider))
        SettingActivityInjector.setSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        SettingActivityInjector.setAppProvider(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        SettingActivityInjector.setTracker(fragment, app.eventBusProvider.get())
        SettingActivityInjector.setRequestOptions(fragment, DoubleCheck.lazy(app.avatarRequestOptionsProvider))
        SettingActivityInjector.setAppConfig(fragment, DoubleCheck.lazy(app.connectionManagerProvider))
    }
}
