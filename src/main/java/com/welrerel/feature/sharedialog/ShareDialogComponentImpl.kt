package com.welrerel.feature.sharedialog

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ShareDialogModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ShareDialogComponentImpl(private val app: AppGraph, private val module: ShareDialogModule) : ShareDialogComponent {
    private val shareDialogFactory: Provider<ShareDialogContract.Presenter> by lazy { DoubleCheck.provider(ShareDialogFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun inject(fragment: ShareDialogFragment) {
        ShareDialogMembersInjector.injectAppProvider(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
    }
    override val presenter: ShareDialogContract.Presenter get() = shareDialogFactory.get()
}
