/*
 * Supplies the dialog's view with the theme to use. On attach it first shows whatever theme the
 * view state already holds, then subscribes to the theme config and the theme list; each stream
 * stores a new value in the view state and calls loadTheme again. loadTheme shows nothing until
 * both the config and the themes are present, and then passes the theme the config names to
 * showFeedback. Both subscriptions stay active until onDestroy disposes them.
 */
package com.welrerel.feature.reportadsdialog

import dagger.Lazy
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.disposables.Disposable
import io.reactivex.Scheduler

class ReportAdsDialogPresenter(
        private val _UseCaseFactory: Lazy<ContentService>,
        private val _SchedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<ReportAdsDialogContract.View, ReportAdsDialogViewState>(), ReportAdsDialogContract.Presenter {

    private var configDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null

    /**
     * Created on first use and shared by both streams for their filter and store steps.
     */
    private val workerScheduler: Scheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }

    override fun attachView(view: ReportAdsDialogContract.View) {
        super.attachView(view)

        loadTheme()

        observeConfig()
        observeThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        configDisposable?.dispose()
        themesDisposable?.dispose()
    }

    private fun loadTheme() {
        // Returns early while either value is still null, so showFeedback runs only once both have
        // arrived.
        val themesState = viewState.getThemes() ?: return
        val themeConfig = viewState.getThemeConfig() ?: return
        view?.showFeedback(themesState.getTheme(themeConfig.theme))
    }

    private fun observeConfig() {
        // Disposing any earlier subscription first means a repeated attachView does not leave two
        // streams running.
        configDisposable?.dispose()
        configDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigErrorFallback.instance)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { config -> config != viewState.getThemeConfig() }
                .map { config -> viewState.setThemeConfig(config) }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ loadTheme() }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesErrorFallback.instance)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { themes -> themes != viewState.getThemes() }
                .map { themes -> viewState.setThemes(themes) }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ loadTheme() }, ErrorConsumer())
    }
}
