package com.welrerel.feature.widget.config

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for WidgetConfigModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class WidgetConfigComponentImpl(private val app: AppGraph, private val module: WidgetConfigModule) : WidgetConfigComponent {
    private val widgetConfigPresenterFactory: Provider<WidgetConfigContract.Presenter> by lazy { DoubleCheck.provider(WidgetConfigPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { widgetConfigModuleFactory })) }
    private val widgetConfigModuleFactory: Provider<ItemListBuilder> by lazy { DoubleCheck.provider(WidgetConfigModuleFactory(module)) }
    private val widgetConfigFactory: Provider<Navigator> by lazy { DoubleCheck.provider(WidgetConfigFactory(module)) }

    override fun presenter(): WidgetConfigContract.Presenter = widgetConfigPresenterFactory.get()
    override fun inject(activity: WidgetConfigActivity) {
        WidgetConfigActivityMembersInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        WidgetConfigActivityMembersInjector.injectNavigator(activity, widgetConfigFactory.get())
    }
}
