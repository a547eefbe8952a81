/*
 * Builds the zones fragment's objects for one graph. Each private provider wraps a module factory
 * in DoubleCheck, so an object is made on its first get and reused after that. The touch helper is
 * made from the graph's own touch callback, and the adapter from the graph's glide manager. The
 * presenter is made from the graph's item builder, so these pieces stay single per graph. App-wide
 * services come from the root graph's providers. The lazy delegates let a provider name one
 * declared after it.
 */
package com.welrerel.feature.userzone

import android.support.v7.widget.helper.ItemTouchHelper
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for UserZoneModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class UserZoneComponentImpl(private val app: AppGraph, private val module: UserZoneModule) : UserZoneComponent {
    /**
     * The helper is built around the callback provider below, so one graph never has two
     * callbacks.
     */
    private val userZoneModuleProvideItemTouchHelperFactory: Provider<ItemTouchHelper> by lazy { DoubleCheck.provider(UserZoneModuleProvideItemTouchHelperFactory(module, of { userZoneModuleProvideItemTouchCallbackFactory })) }
    private val userZoneModuleProvideItemTouchCallbackFactory: Provider<ItemTouchHelper.Callback> by lazy { DoubleCheck.provider(UserZoneModuleProvideItemTouchCallbackFactory(module)) }
    private val userZoneModuleProvidePresenterFactory: Provider<UserZoneAdapter> by lazy { DoubleCheck.provider(UserZoneModuleProvidePresenterFactory(module, of { app.publisherRequestOptionsProvider }, of { userZoneModuleProvideGlideManagerFactory })) }
    private val userZoneModuleProvideGlideManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(UserZoneModuleProvideGlideManagerFactory(module)) }
    private val userZoneModuleProvideAdapterPresenterFactory: Provider<UserZoneContract.Presenter> by lazy { DoubleCheck.provider(UserZoneModuleProvideAdapterPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { userZoneModuleProvideViewModelFactory })) }
    private val userZoneModuleProvideViewModelFactory: Provider<ZoneItemBuilder> by lazy { DoubleCheck.provider(UserZoneModuleProvideViewModelFactory(module, of { app.applicationProvider }, of { app.intArrayValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }

    /**
     * A second fragment injected from the same graph gets the same adapter and touch helper, since
     * both come from DoubleCheck providers. The device-token provider and the logger go in as Lazy
     * and are made on first get.
     */
    override fun inject(view: UserZoneFragment) {
        UserZoneFragmentInjector.injectDeviceTokenProvider(view, DoubleCheck.lazy(app.deviceTokenProviderProvider))
        UserZoneFragmentInjector.injectItemTouchHelper(view, userZoneModuleProvideItemTouchHelperFactory.get())
        UserZoneFragmentInjector.injectSchedulerFactory(view, app.schedulerFactoryProvider.get())
        UserZoneFragmentInjector.injectEventBus(view, app.eventBusProvider.get())
        UserZoneFragmentInjector.injectVideoPlayer(view, app.videoPlayerControllerProvider.get())
        UserZoneFragmentInjector.injectAdapter(view, userZoneModuleProvidePresenterFactory.get())
        UserZoneFragmentInjector.injectLogManager(view, DoubleCheck.lazy(app.eventLoggerProvider))
    }
    override val presenter: UserZoneContract.Presenter get() = userZoneModuleProvideAdapterPresenterFactory.get()
}
