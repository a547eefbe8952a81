package com.welrerel.feature.settingdialog

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for SettingDialogModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class SettingDialogComponentImpl(private val app: AppGraph, private val module: SettingDialogModule) : SettingDialogComponent {
    private val settingDialogPresenterFactory: Provider<SettingDialogContract.SettingDialogPresenter> by lazy { DoubleCheck.provider(SettingDialogPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider })) }

    override fun inject(fragment: SettingDialogFragment) {
        SettingDialogMembersInjector.injectAppProvider(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        SettingDialogMembersInjector.injectSettingsProvider(fragment, DoubleCheck.lazy(app.eventBusProvider))
    }
    override val presenter: SettingDialogContract.SettingDialogPresenter get() = settingDialogPresenterFactory.get()
}
