/*
 * Drives the report dialog. On attach it shows whatever theme and report setting are already
 * cached in the model, then subscribes to the theme config, setting and themes streams. Each
 * stream loads on the I/O scheduler, writes new values into the shared model on one worker
 * scheduler, and calls back to the view on the computation scheduler. The theme is shown only once
 * both themes and theme config are present. Submitting picks a service call by the screen's report
 * type, and each subscription is kept in a field so that a repeat call disposes the old one and
 * onDestroy disposes all of them.
 */
package com.welrerel.feature.reportdialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import dagger.Lazy
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.ReportReason
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class ReportDialogPresenterImpl(
    private val useCaseFactory: Lazy<ContentService>,
    private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<ReportDialogContract.ReportDialogView, ReportDialogModel>(),
        ReportDialogContract.ReportDialogPresenter {

    /**
     * Created on first use. All three observers write the model through this single scheduler
     * instance.
     */
    private val workerScheduler by lazy { schedulerFactory.get().newThreadScheduler() }
    /**
     * Each field holds the live subscription for one stream. Every observe method disposes the
     * previous subscription before assigning a new one, so re-attaching does not stack duplicate
     * subscriptions.
     */
    private var configDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var reportDisposable: Disposable? = null

    override fun attachView(view: ReportDialogContract.ReportDialogView) {
        super.attachView(view)
        updateTheme()
        // Shows any cached report setting right away, before the setting stream delivers. The
        // stream later shows it again only if it changed.
        viewState.setting?.reportSetting?.let { view.showSetting(it) }
        observeThemeConfig()
        observeSetting()
        observeThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        configDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        reportDisposable?.dispose()
    }

    /**
     * Resolves the current theme from the cached themes and config, and returns null while the
     * themes are not loaded.
     */
    override fun getTheme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    override fun submitReport(reasons: List<ReportReason>, isAnonymity: Boolean) {
        view?.setLoading(false)
        val screen = viewState.screen

        // The when covers every ReportType, so adding a type requires a new branch here. Only
        // ARTICLE passes isAnonymity on to the service.
        val reportRequest = when (screen.type) {
            ReportDialogScreen.ReportType.COMMENT -> useCaseFactory.get().submitReport(screen.contentId, reasons)
            ReportDialogScreen.ReportType.ARTICLE -> useCaseFactory.get().reportContent(screen.contentId, reasons, isAnonymity)
            ReportDialogScreen.ReportType.VIDEO, ReportDialogScreen.ReportType.VIDEODETAILV2 -> useCaseFactory.get().sendReportReasons(screen.contentId, reasons)
        }
        // Cancels any report still in flight before starting another, so only the latest
        // submission can call back to the view.
        reportDisposable?.dispose()
        reportDisposable = reportRequest
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(
                        { view?.onReportSubmitted() },
                        object : ErrorConsumer() {
                            // Lets the base consumer handle the error first, then updates the
                            // loading state on the view.
                            override fun accept(t: Throwable) {
                                super.accept(t)
                                view?.setLoading(true)
                            }
                        }
                )
    }

    /**
     * Does nothing until both themes and theme config have arrived, since either stream may
     * deliver first.
     */
    private fun updateTheme() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showTheme(themes.getTheme(themeConfig.theme))
    }

    private fun observeThemeConfig() {
        configDisposable?.dispose()
        configDisposable = useCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(EmptyConfigFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themeConfig }
                .map { viewState.themeConfig = it }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(
                        { updateTheme() },
                        ErrorConsumer()
                )
    }

    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = useCaseFactory.get().getSetting(false)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // Compares before overwriting. For example, an old reportSetting of null and a
                    // new non-null one gives true, so the view is refreshed; equal values give
                    // false.
                    val reportSettingChanged = it.reportSetting != viewState.setting?.reportSetting
                    viewState.setting = it
                    return@map SettingUpdate(reportSettingChanged)
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            // Avoids calling showSetting again when attachView already showed the
                            // same cached setting.
                            if (it.isChanged()) {
                                viewState.setting?.reportSetting?.let { view?.showSetting(it) }
                            }
                        },
                        ErrorConsumer()
                )
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(EmptyThemesFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map { viewState.themes = it }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(
                        { updateTheme() },
                        ErrorConsumer()
                )
    }

    // Falls back to empty themes when loading them fails.
    private object EmptyThemesFallback : Function<Throwable, SingleSource<Themes>> {
        override fun apply(t: Throwable): Single<Themes>
                = Single.just(Themes(null, null))
    }

    // Falls back to an empty theme config when loading it fails.
    private object EmptyConfigFallback : Function<Throwable, ObservableSource<NewThemeConfig>> {
        override fun apply(t: Throwable): Observable<NewThemeConfig>
                = Observable.just(NewThemeConfig(null))
    }

    // Tells whether the report setting differs from the previously stored one.
    private inner class SettingUpdate(private val changed: Boolean) {
        fun isChanged(): Boolean = changed
    }
}
