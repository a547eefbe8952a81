/*
 * Presenter that caches theme data in its view state and pushes the resolved theme to the view. On
 * attach it first replays any cached data, then subscribes to the config stream and the themes
 * request. Each value that differs from the cached one is stored on the worker scheduler, after
 * which applyThemes runs on the computation scheduler. The view receives a theme only once both
 * config and themes are present, and both subscriptions are disposed in onDestroy.
 */
package com.welrerel.feature.zonepoll

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

class ZonePollPresenterImpl(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>
): BasePresenter<ZonePollContract.ZonePollView, ZonePollViewState>(), ZonePollContract.ZonePollPresenter {

    /**
     * Created on first use from the scheduler factory and shared by both streams for their
     * view-state writes.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    private var themeConfigSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null

    override fun attachView(view: ZonePollContract.ZonePollView) {
        super.attachView(view)
        // Replays cached state, for example after recreation, before fresh values arrive.
        applyThemes()
        observeThemeConfig()
        observeThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        themeConfigSubscription?.dispose()
        themesSubscription?.dispose()
    }

    private fun applyThemes() {
        val themes = viewState.themes
        if (themes != null) {
            val themeConfig = viewState.themeConfig
            if (themeConfig != null) {
                // Looks up the entry matching the config's theme; the view accepts the result as
                // nullable.
                view?.showTheme(themes.getTheme(themeConfig.theme))
            }
        }
    }

    private fun observeThemeConfig() {
        // Disposing first leaves only one live subscription if attachView runs again.
        themeConfigSubscription?.dispose()
        themeConfigSubscription = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themeConfig }
                .map {
                    // Equal configs are filtered out before this point, so applyThemes runs only
                    // on a change; a failed source yields the fallback config built with null.
                    viewState.themeConfig = it
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    applyThemes()
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesSubscription?.dispose()
        themesSubscription = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map {
                    // After filter the Single becomes a Maybe, so an unchanged themes value
                    // completes without calling applyThemes.
                    viewState.themes = it
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    applyThemes()
                }, ErrorConsumer())
    }
}
