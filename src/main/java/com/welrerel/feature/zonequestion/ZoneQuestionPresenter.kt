/*
 * Keeps the top-bar theme up to date by combining two streams, the theme config and the theme
 * list, in ZoneQuestionState. attachView first re-applies whatever the state already holds and
 * then subscribes to both. Each new value is stored on the worker thread and pushed to the view on
 * the UI thread. A theme is applied only once both values are present, and onDestroy disposes both
 * subscriptions.
 */
package com.welrerel.feature.zonequestion

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import dagger.Lazy
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

class ZoneQuestionPresenter(private val useCaseFactory: Lazy<ContentService>,
                            private val schedulerFactory: Lazy<SchedulerFactory>)
    : BasePresenter<ZoneQuestionContract.View2, ZoneQuestionState>(), ZoneQuestionContract.Presenter {

    // region instances
    private val workerScheduler: Scheduler by lazy {
        // Created on first use and shared by both streams, so all state writes run on this one
        // scheduler.
        schedulerFactory.get().newThreadScheduler()
    }

    private var configDisposable: Disposable? = null

    private var themesDisposable: Disposable? = null
    // endregion

    // region impl: Presenter
    override fun attachView(view: ZoneQuestionContract.View2) {
        super.attachView(view)
        pushThemeToView()
        subscribeConfig()
        subscribeThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        configDisposable?.dispose()
        themesDisposable?.dispose()
    }
    // endregion

    // region internal operation
    private fun pushThemeToView() {
        // Returns without doing anything until both streams have delivered, so whichever value
        // arrives first waits for the other.
        val themes = viewState.themes ?: return
        val config = viewState.newThemeConfig ?: return
        view?.applyTheme(themes.getTheme(config.theme))
    }

    private fun subscribeConfig() {
        // Disposing first stops a repeated attachView from leaving two live subscriptions.
        configDisposable?.dispose()
        // Errors become a NewThemeConfig with a null theme. Values equal to the stored one are
        // dropped, so the view is re-themed only when something changes.
        configDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ConfigErrorFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.newThemeConfig }
            .map { viewState.newThemeConfig = it }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ pushThemeToView() }, ErrorConsumer())
    }

    private fun subscribeThemes() {
        themesDisposable?.dispose()
        themesDisposable = useCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesErrorFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themes }
            .map { viewState.themes = it }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ pushThemeToView() }, ErrorConsumer())
    }
    // endregion
}
