package com.welrerel.feature.event

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for EventFactory: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class EventPresenterImpl(private val app: AppGraph, private val module: EventFactory) : EventPresenter, EventComponent {
    private val eventModule_ProvidePresenterFactory: Provider<EventContract.TabPresenter> by lazy { DoubleCheck.provider(EventModule_ProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }
    private val eventModule_ProvideRequestOptionsFactory: Provider<com.bumptech.glide.request.RequestOptions> by lazy { DoubleCheck.provider(EventModule_ProvideRequestOptionsFactory(module)) }

    override fun getTabPresenter(): EventContract.TabPresenter = eventModule_ProvidePresenterFactory.get()
    override fun setView(view: EventFragment?) {
        if (view == null) return
        EventMembersInjector.setSchedulerFactory(view, app.schedulerFactoryProvider.get())
        EventMembersInjector.setLogManager(view, DoubleCheck.lazy(app.eventLoggerProvider))
        EventMembersInjector.setBus(view, app.eventBusProvider.get())
        EventMembersInjector.setIconRequestOptions(view, DoubleCheck.lazy(eventModule_ProvideRequestOptionsFactory))
    }
}
