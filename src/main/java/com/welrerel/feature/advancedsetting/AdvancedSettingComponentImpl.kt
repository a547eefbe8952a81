package com.welrerel.feature.advancedsetting

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for AdvancedSettingModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class AdvancedSettingComponentImpl(private val app: AppGraph, private val module: AdvancedSettingModule) : AdvancedSettingComponent {
    private val meServiceFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(MeServiceFactory(module, of { app.meServiceProvider })) }
    private val advancedSettingPresenterFactory: Provider<AdvancedSettingContract.AdvancedSettingPresenterContract> by lazy { DoubleCheck.provider(AdvancedSettingPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = meServiceFactory.get()
    override fun inject(activity: AdvancedSettingActivity) {
        AdvancedSettingInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        AdvancedSettingInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        AdvancedSettingInjector.injectSignInHelper(activity, DoubleCheck.lazy(meServiceFactory))
    }
    override fun presenter(): AdvancedSettingContract.AdvancedSettingPresenterContract = advancedSettingPresenterFactory.get()
}
