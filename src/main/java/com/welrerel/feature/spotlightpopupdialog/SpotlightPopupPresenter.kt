/*
 * Drives the spotlight popup. On attach it pushes any theme and spotlight setting already in
 * viewState to the view, subscribes to six config, setting and theme streams, and then shows
 * cached contents or a loading state. Each stream subscribes on the io scheduler and writes its
 * result into viewState on one shared worker scheduler. For theme and setting changes, it then
 * moves to the UI scheduler to update the view. The six disposables are replaced on each
 * re-subscribe and released in onDestroy, while the click and open actions fire separate
 * io-scheduled requests whose completion is ignored.
 */
package com.welrerel.feature.spotlightpopupdialog

import dagger.Lazy
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

import io.reactivex.disposables.Disposable

/**
 * The dependencies are Lazy, so each is created on its first get() rather than at construction.
 */
class SpotlightPopupPresenter(
        private val _UseCaseFactory: Lazy<ContentService>,
        private val _SchedulerFactory: Lazy<SchedulerFactory>,
        private val _DataCache: Lazy<ContentCache>
) : BasePresenter<SpotlightPopupContract.View2, SpotlightPopupState>(), SpotlightPopupContract.Presenter {
    /**
     * Returns null until themes are loaded; a missing themeConfig is passed on to getTheme as a
     * null theme key.
     */
    override fun getTheme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    override fun getNewThemeConfig(): NewThemeConfig? = viewState.themeConfig

    override fun getLayoutConfig(): LayoutConfig? = viewState.layoutConfig

    override fun getTextSizeConfig(): TextSizeConfig? = viewState.textSizeConfig
    override fun getPreloadConfig(): PreloadConfig? = viewState.preloadConfig
    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? = viewState.setting?.textSizeLayoutSetting

    /**
     * Holds one disposable per stream; each observe method disposes the previous one before
     * replacing it, so a repeated attachView does not stack subscriptions.
     */
    private var themeSubscription: Disposable? = null
    private var layoutSubscription: Disposable? = null
    private var textSizeSubscription: Disposable? = null
    private var preloadSubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    /**
     * Resolved when the first observe method builds its chain, because observeOn takes the
     * scheduler at build time.
     */
    private val _WorkerScheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }


    override fun attachView(view: SpotlightPopupContract.View2) {
        super.attachView(view)
        // Runs before subscribing, so values already held in viewState reach the view at once
        // instead of waiting for the streams.
        applyTheme()
        viewState.setting?.spotlightSetting?.let { view.showSetting(it) }
        observeThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeSetting()
        observeThemes()
        // Runs last and synchronously on the thread that called attachView.
        loadContents()
    }

    /**
     * Stops all six streams so their callbacks no longer write to viewState or the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        themeSubscription?.dispose()
        layoutSubscription?.dispose()
        textSizeSubscription?.dispose()
        preloadSubscription?.dispose()
        settingSubscription?.dispose()
        themesSubscription?.dispose()
    }

    override fun trackContentClick(contentId: String, content: Content?, tabIndex: Int, screen: Int?) {
        // Falls back to LayoutConfig.SMALL if no layout config has been stored yet; completion
        // runs the no-op action and errors go to ErrorConsumer.
        _UseCaseFactory.get().saveLayoutConfig(contentId, "spotlight_popup", viewState.layoutConfig ?: LayoutConfig.SMALL, tabIndex, screen)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(SpotlightPopupShowCompleteAction, ErrorConsumer())

        // Only a non-null content is marked saved; this request and the layout save above run
        // independently, with no order between them.
        content?.let {
            _UseCaseFactory.get().setContentSaved(it, true)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .subscribe(ContentCacheCompleteAction, ErrorConsumer())
        }
    }
    override fun openContent(contentId: String) {
        _UseCaseFactory.get().unfollowTopic(contentId)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(ContentRemoveCompleteAction, ErrorConsumer())
    }

    /**
     * Does nothing until both themes and themeConfig are present, so whichever of the two streams
     * arrives second triggers the first showTheme.
     */
    private fun applyTheme() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showTheme(themes.getTheme(themeConfig.theme))
    }

    private fun observeThemeConfig() {
        themeSubscription?.dispose()
        // On error, the stream switches to a single config with a null theme and then completes,
        // instead of ending in ErrorConsumer.
        themeSubscription = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallbackMapper)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .map {
                    // The filter above drops a config equal to the stored one; this map yields
                    // Unit and exists to store the new value on the worker scheduler before the
                    // move to UI.
                    viewState.themeConfig = it
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    // Runs on the UI scheduler and redraws only if themes are loaded as well.
                    applyTheme()
                }, ErrorConsumer())
    }

    private fun observeLayoutConfig() {
        layoutSubscription?.dispose()
        // This stream has no fallback, so an error ends it in ErrorConsumer and keeps the last
        // stored layout.
        layoutSubscription = _UseCaseFactory.get().observeConfig(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    // Stored only, with no view update; it is read back through getLayoutConfig
                    // and trackContentClick.
                    viewState.layoutConfig = it
                }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadSubscription?.dispose()
        preloadSubscription = _UseCaseFactory.get().observeConfig(PreloadConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    // Stored only; it is read back through getPreloadConfig.
                    viewState.preloadConfig = it
                }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeSubscription?.dispose()
        textSizeSubscription = _UseCaseFactory.get().observeConfig(TextSizeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    // Stored only; it is read back through getTextSizeConfig.
                    viewState.textSizeConfig = it
                }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingSubscription?.dispose()
        settingSubscription = _UseCaseFactory.get().getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // Compared before overwriting: for example, a stored null with an incoming
                    // non-null spotlightSetting gives changed = true. The whole setting is
                    // replaced even when this is false.
                    val changed = viewState.setting?.spotlightSetting != it.spotlightSetting
                    viewState.setting = it
                    SettingChangeFlag(changed)
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({ flag: SettingChangeFlag ->
                    if (flag.isChanged) {
                        // Re-reads viewState rather than the emitted value, so the setting shown
                        // is the latest one stored by the worker.
                        viewState.setting?.spotlightSetting?.let {
                            view?.showSetting(it)
                        }
                    }
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesSubscription?.dispose()
        // Themes arrive as a Single; on error the stream falls back to Themes(null, null), which
        // is non-null and so passes the filter while nothing is stored yet.
        themesSubscription = _UseCaseFactory.get()
                .getThemes(false)
                .onErrorResumeNext(ThemesFallbackMapper)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map {
                    // Stores the new themes on the worker scheduler; the UI step then calls
                    // applyTheme.
                    viewState.themes = it
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    applyTheme()
                }, ErrorConsumer())
    }

    private fun loadContents() {
        // Prefers contents already in viewState and asks the cache only if none are there; a cache
        // hit is copied into viewState, so a later attach skips the cache.
        val contents = viewState.contents ?: _DataCache.get().getSpotlightContents()
        if (contents != null) {
            viewState.contents = contents
            view?.showContents(contents)
        } else {
            // Shown when neither viewState nor the cache holds contents.
            view?.showLoading()
        }
    }

    // Tells whether the spotlight setting differs from the previously stored one
    private class SettingChangeFlag(private val changed: Boolean) {
        val isChanged: Boolean get() = changed
    }
}
