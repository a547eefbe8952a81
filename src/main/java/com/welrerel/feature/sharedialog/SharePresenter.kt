/*
 * Drives the share dialog view from three streams: theme config, settings and themes. Each stream
 * is read on the io scheduler and compared with ShareDialogState on one shared worker scheduler,
 * which also stores it there, before moving to the computation scheduler to update the view.
 * attachView first renders whatever the state already holds, then restarts all three
 * subscriptions. onDestroy disposes them.
 */
package com.welrerel.feature.sharedialog

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

class SharePresenter(private val _UseCaseFactory: dagger.Lazy<ContentService>,
                     private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>
) : BasePresenter<ShareDialogContract.View, ShareDialogState>(), ShareDialogContract.Presenter {

    /**
     * Created from the factory on first use, then reused by all three streams for their
     * comparisons and state writes.
     */
    private val _WorkerScheduler: Scheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    override fun attachView(view: ShareDialogContract.View) {
        super.attachView(view)
        // render first
        loadTheme()
        // Shows a share setting cached by an earlier subscription right away instead of waiting
        // for the stream.
        viewState.setting?.shareSetting?.let { setting ->
            view.showShareSetting(setting)
        }

        // subscribe
        subscribeThemeConfig()
        // Each subscribe method disposes its old subscription first, so attaching again does not
        // stack duplicates.
        subscribeSetting()
        subscribeThemes()
    }

    private var themeDisposable: Disposable? = null
    private fun subscribeThemeConfig() {
        themeDisposable?.dispose()
        // A failure becomes a config built with null instead of ending the stream. Values equal to
        // the cached one are dropped. The map only stores the value and emits Unit, which just
        // triggers loadTheme.
        themeDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .map { viewState.themeConfig = it }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    loadTheme()
                }, ErrorConsumer())
    }

    /**
     * Ends all three streams so none updates the view after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        themeDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
    }

    /**
     * Carries whether the share part changed, since the comparison must happen on the worker
     * before the cached setting is overwritten.
     */
    private class ChangeResult(
            val isChanged: Boolean
    )
    private var settingDisposable: Disposable? = null
    private fun subscribeSetting() {
        settingDisposable?.dispose()
        // Has no fallback, so an error goes to ErrorConsumer and ends this stream. The view then
        // keeps the share setting it already shows.
        settingDisposable = _UseCaseFactory.get().getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // Compares before the next line overwrites the cache. Example: cache is null
                    // and the new setting has share setting S, so S != null and isChanged is true.
                    // A later identical S gives false, and the view is not called again.
                    val isChanged = it.shareSetting != viewState.setting?.shareSetting
                    viewState.setting = it
                    ChangeResult(isChanged)
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ result ->
                    if (result.isChanged) {
                        // Reads the shared state again rather than a copy, so it shows whatever
                        // setting was stored last.
                        viewState.setting?.shareSetting?.let { shareSetting ->
                            view?.showShareSetting(shareSetting)
                        }
                    }
                }, ErrorConsumer())

    }

    private var themesDisposable: Disposable? = null
    private fun subscribeThemes() {
        themesDisposable?.dispose()
        // An error becomes an empty Themes instead of failing. Values equal to the cached one are
        // dropped.
        themesDisposable = _UseCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map { viewState.themes = it }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    loadTheme()
                }, ErrorConsumer())
    }

    /**
     * Returns quietly until both streams have delivered, so the theme first appears only after the
     * later of the two arrives. A null result from getTheme is still passed on.
     */
    private fun loadTheme() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showTheme(themes.getTheme(themeConfig.theme))
    }
}
