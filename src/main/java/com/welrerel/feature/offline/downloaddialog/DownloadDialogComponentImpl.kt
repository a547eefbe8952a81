package com.welrerel.feature.offline.downloaddialog

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for DownloadDialogModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class DownloadDialogComponentImpl(private val app: AppGraph, private val module: DownloadDialogModule) : DownloadDialogComponent {
    private val downloadDialogPresenterFactory: Provider<DownloadDialogContract.Presenter> by lazy { DoubleCheck.provider(DownloadDialogPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun getPresenter(): DownloadDialogContract.Presenter = downloadDialogPresenterFactory.get()
}
