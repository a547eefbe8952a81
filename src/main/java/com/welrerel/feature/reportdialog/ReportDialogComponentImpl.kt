package com.welrerel.feature.reportdialog

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ReportDialogModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ReportDialogComponentImpl(private val app: AppGraph, private val module: ReportDialogModule) : ReportDialogComponent {
    private val reportDialogPresenterFactory: Provider<ReportDialogContract.ReportDialogPresenter> by lazy { DoubleCheck.provider(ReportDialogPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun inject(activity: ReportDialogActivity) {
        ReportDialogActivityInjector.setSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        ReportDialogActivityInjector.setAppProvider(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        ReportDialogActivityInjector.setPlaceholderDrawable(activity, app.placeholderImageProvider.get())
        ReportDialogActivityInjector.setErrorDrawable(activity, app.placeholderNoImageProvider.get())
    }
    override val presenter: ReportDialogContract.ReportDialogPresenter get() = reportDialogPresenterFactory.get()
}
