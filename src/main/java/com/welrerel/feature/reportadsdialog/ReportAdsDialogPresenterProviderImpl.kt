package com.welrerel.feature.reportadsdialog

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ReportAdsPresenterFactory: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ReportAdsDialogPresenterProviderImpl(private val app: AppGraph, private val module: ReportAdsPresenterFactory) : ReportAdsDialogPresenterProvider {
    private val reportAdsDialogPresenterFactory: Provider<ReportAdsDialogContract.Presenter> by lazy { DoubleCheck.provider(ReportAdsDialogPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun getPresenter(): ReportAdsDialogContract.Presenter = reportAdsDialogPresenterFactory.get()
}
