/*
 * Loads the theme config, the themes and the zone setting, and pushes the results to the attached
 * view. Each of the three streams subscribes on the io scheduler, writes its result into viewState
 * on the shared worker scheduler, then notifies the view on the computation scheduler. applyTheme
 * combines themes with the config and stays silent until both are cached. Every attachView
 * restarts all three subscriptions, and onDestroy disposes them.
 */
package com.welrerel.feature.zonetabvideo

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.scheduling.ContentService
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.disposables.Disposable
import dagger.Lazy

class ZoneTabVideoPresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<ZoneTabVideoContract.ViewCallbacks, ZoneTabVideoState>(), ZoneTabVideoContract.Presenter {
    /**
     * Kept in viewState rather than in a field, so the index sits with the cached theme and
     * setting data.
     */
    override var selectedIndex: Int
        get() = viewState.selectedIndex
        set(value) { viewState.selectedIndex = value }

    /**
     * Created on first use and then shared by all three streams, so all their viewState writes run
     * on this one scheduler.
     */
    private val workerScheduler by lazy {
        schedulerFactory.get().newThreadScheduler()
    }
    private var themesDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var configDisposable: Disposable? = null

    override fun attachView(view: ZoneTabVideoContract.ViewCallbacks) {
        super.attachView(view)
        // Replays any cached theme and setting to the new view at once, before a stream delivers
        // fresh data.
        applyTheme()
        viewState.setting?.zoneSetting?.let { view.onZoneSettingLoaded(it) }
        subscribeThemeConfig()
        subscribeSetting()
        subscribeThemes()
    }

    private fun subscribeThemeConfig() {
        // Disposing first stops repeated attachView calls from stacking subscriptions to the same
        // source.
        configDisposable?.dispose()
        // An error becomes a null-theme config, and a value equal to the cached one is dropped, so
        // only a changed config is stored and reapplied.
        configDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallbackMapper)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themeConfig }
                .map {
                    // Stores the config on the worker scheduler. The map yields Unit because only
                    // this side effect matters downstream.
                    viewState.themeConfig = it
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    // Does nothing unless the themes are cached as well.
                    applyTheme()
                }, ErrorConsumer())
    }

    /**
     * Disposes all three streams so that none of them writes state or notifies the view after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        configDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
    }

    /**
     * Calls the view only when both themes and themeConfig are cached. If the config arrives
     * first, nothing happens until the themes stream stores its value and calls this method again.
     */
    private fun applyTheme() {
        viewState.themes?.let { themes ->
            viewState.themeConfig?.let { themeConfig ->
                view?.onThemeLoaded(themes.getTheme(themeConfig.theme))
            }
        }
    }

    private fun subscribeSetting() {
        settingDisposable?.dispose()
        // This stream has no fallback, so a failed setting load goes to ErrorConsumer and ends the
        // stream.
        settingDisposable = useCaseFactory.get().getSetting(false)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // Compares against the previous setting before overwriting it. With nothing
                    // cached yet, any non-null zoneSetting counts as changed.
                    val changed = it.zoneSetting != viewState.setting?.zoneSetting
                    viewState.setting = it
                    ChangedFlag(changed)
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    // The view is told only about a changed, non-null zone setting, which is read
                    // back from viewState.
                    if (it.changed) viewState.setting?.zoneSetting?.let{ view?.onZoneSettingLoaded(it) }
                }, ErrorConsumer())
    }

    private fun subscribeThemes() {
        themesDisposable?.dispose()
        // Follows the same flow as the config stream: a failed load becomes an empty Themes, and a
        // value equal to the cached one is dropped.
        themesDisposable = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesFallbackMapper)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map {
                    viewState.themes = it
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    applyTheme()
                }, ErrorConsumer())
    }

    /**
     * Carries the change result from the worker step to the subscriber.
     */
    private class ChangedFlag(val changed: Boolean)
}
