/*
 * Builds the theme picker screen's objects for one ThemePickerComponent instance. The module's
 * factories are each behind a by-lazy property wrapped in DoubleCheck.provider, so each object is
 * created once and reused. inject fills ThemePickerActivity's two adapters, two layout managers,
 * scheduler factory and logger, and presenter returns the cached presenter built on the root
 * content service and schedulers.
 */
package com.welrerel.feature.themepicker

import android.support.v7.widget.LinearLayoutManager
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ThemePickerModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ThemePickerComponentImpl(private val app: AppGraph, private val module: ThemePickerModule) : ThemePickerComponent {
    /**
     * The preview adapter and the picker adapter on the following lines both read
     * themePickerModule_ProvideRequestManagerFactory, so they share a single Glide request
     * manager.
     */
    private val themePickerModule_ProvideAdapterFactory: Provider<ThemePickerAdapter2> by lazy { DoubleCheck.provider(ThemePickerModule_ProvideAdapterFactory(module, of { themePickerModule_ProvideRequestManagerFactory })) }
    private val themePickerModule_ProvideRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ThemePickerModule_ProvideRequestManagerFactory(module)) }
    private val themePickerModule_ProvidePresenterFactory: Provider<ThemePickerAdapter> by lazy { DoubleCheck.provider(ThemePickerModule_ProvidePresenterFactory(module, of { themePickerModule_ProvideRequestManagerFactory })) }
    /**
     * The two layout managers come from separate providers, so the preview list and the picker
     * list each get their own instance. A layout manager can be attached to only one RecyclerView.
     */
    private val themePickerModule_ProvideGridLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(ThemePickerModule_ProvideGridLayoutManagerFactory(module)) }
    private val themePickerModule_ProvideLinearLayoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(ThemePickerModule_ProvideLinearLayoutManagerFactory(module)) }
    /**
     * The presenter takes the item builder from the last provider. By-lazy initialisation lets it
     * be declared after its user.
     */
    private val themePickerModule_ProvideDelegateFactory: Provider<ThemePickerContract.Presenter> by lazy { DoubleCheck.provider(ThemePickerModule_ProvideDelegateFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { themePickerModule_ProvideViewModelFactory })) }
    private val themePickerModule_ProvideViewModelFactory: Provider<ThemeItemBuilder> by lazy { DoubleCheck.provider(ThemePickerModule_ProvideViewModelFactory(module)) }

    override fun inject(activity: ThemePickerActivity) {
        ThemePickerActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        // The ...ProvideAdapterFactory object goes to the preview field and the
        // ...ProvidePresenterFactory object to the picker field. The setters below pair the layout
        // managers the same way.
        ThemePickerActivityInjector.injectPreviewAdapter(activity, themePickerModule_ProvideAdapterFactory.get())
        ThemePickerActivityInjector.injectPickerAdapter(activity, themePickerModule_ProvidePresenterFactory.get())
        ThemePickerActivityInjector.injectPreviewLayoutManager(activity, themePickerModule_ProvideGridLayoutManagerFactory.get())
        ThemePickerActivityInjector.injectPickerLayoutManager(activity, themePickerModule_ProvideLinearLayoutManagerFactory.get())
        // The logger goes in as dagger.Lazy and is fetched only on first use.
        ThemePickerActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
    }
    override val presenter: ThemePickerContract.Presenter get() = themePickerModule_ProvideDelegateFactory.get()
}
