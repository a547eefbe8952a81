package com.welrerel.feature.injection2

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for PollOptionModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class PollOptionComponentImpl(private val app: AppGraph, private val module: PollOptionModule) : PollOptionComponent {
    private val moduleProviderFactory: Provider<PollOptionContract.PollOptionPresenter> by lazy { DoubleCheck.provider(ModuleProviderFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val presenter: PollOptionContract.PollOptionPresenter get() = moduleProviderFactory.get()
}
