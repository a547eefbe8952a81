/*
 * Builds the notification center's objects from five DoubleCheck-wrapped providers, so each get()
 * returns one instance for the life of this graph. The activity gets its layout manager and
 * adapter from here, and its scheduler, cache, event bus and logger from AppGraph. The presenter
 * getter draws on a chain: the presenter provider takes the item builder provider, which takes six
 * app-wide providers.
 */
package com.welrerel.feature.notificationcenter

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for NotificationCenterModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class NotificationCenterComponentImpl(private val app: AppGraph, private val module: NotificationCenterModule) : NotificationCenterComponent {
    private val layoutManagerFactory: Provider<BaseLinearLayoutManager> by lazy { DoubleCheck.provider(LayoutManagerFactory(module)) }
    /**
     * Every field is by lazy, so this factory can name glideRequestManagerFactory even though it
     * is declared below; all delegates exist before any field is first read.
     */
    private val notificationAdapterFactory: Provider<NotificationCenterAdapter> by lazy { DoubleCheck.provider(NotificationAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { glideRequestManagerFactory })) }
    private val glideRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(GlideRequestManagerFactory(module)) }
    private val notificationDialogFactory: Provider<NotificationCenterContract.NotificationCenterPresenter> by lazy { DoubleCheck.provider(NotificationDialogFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { notificationCenterPresenterFactory })) }
    private val notificationCenterPresenterFactory: Provider<NotificationItemBuilder> by lazy { DoubleCheck.provider(NotificationCenterPresenterFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }

    override fun inject(activity: NotificationCenterActivity) {
        NotificationCenterActivityInjector.injectLayoutManager(activity, layoutManagerFactory.get())
        // Passed as a Lazy, so the event logger is fetched from AppGraph on the activity's first
        // get() and then kept.
        NotificationCenterActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        NotificationCenterActivityInjector.injectAdapter(activity, notificationAdapterFactory.get())
        NotificationCenterActivityInjector.injectDataCache(activity, app.contentCacheProvider.get())
        NotificationCenterActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        NotificationCenterActivityInjector.injectEventBus(activity, app.eventBusProvider.get())
    }
    /**
     * Gives the same presenter on every read within this graph.
     */
    override val presenter: NotificationCenterContract.NotificationCenterPresenter get() = notificationDialogFactory.get()
}
