/*
 * Keeps the dialog themed from two sources stored in the view state: the theme config stream and
 * the theme list. On attach, any theme already in the state is painted at once, then both sources
 * are subscribed. Each pipeline fetches on the io scheduler. It then compares and stores the value
 * on a worker scheduler, and calls loadThemes on the UI scheduler. Errors are swapped for fallback
 * values. A theme is painted only once both a config and a theme list are present.
 */
package com.welrerel.feature.usercontentoptiondialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import io.reactivex.SingleSource
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class UserContentOptionDialogPresenter(
        private val _UseCaseFactory: dagger.Lazy<ContentService>,
        private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>
) : BasePresenter<UserContentOptionDialogContract.View, UserContentOptionDialogViewState>(), UserContentOptionDialogContract.Presenter {

    /**
     * One scheduler from the factory, created on first use and shared by both pipelines, so view
     * state comparisons and writes happen there.
     */
    private val _WorkerScheduler: Scheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }

    private var configSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null

    override fun attachView(view: UserContentOptionDialogContract.View) {
        super.attachView(view)
        // State kept from an earlier attach is painted first, so the view has a theme before
        // either stream delivers.
        loadThemes()
        observeThemeConfig()
        observeThemes()
    }

    /**
     * Returns null while no themes are stored; with themes but no config, getTheme is called with
     * null.
     */
    override fun getCurrentTheme(): ThemeConfig2? {
        val themes = viewState.themes
        val themeConfig = viewState.themeConfig
        return themes?.getTheme(themeConfig?.theme)
    }

    /**
     * The subscriptions live past detachView and are released only here.
     */
    override fun onDestroy() {
        super.onDestroy()
        configSubscription?.dispose()
        themesSubscription?.dispose()
    }

    private fun loadThemes() {
        val themes = viewState.themes
        val themeConfig = viewState.themeConfig
        if (themes != null && themeConfig != null) {
            view?.applyTheme(themes.getTheme(themeConfig.theme))
        }
    }

    private fun observeThemeConfig() {
        // Disposing any earlier subscription means repeated attaches leave only one live config
        // subscription.
        configSubscription?.dispose()
        configSubscription = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigErrorFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .map { newThemeConfig ->
                    viewState.themeConfig = newThemeConfig
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe(
                        { loadThemes() },
                        ErrorConsumer()
                )
    }

    /**
     * On error, one config with a null theme is emitted and the stream then completes, so no later
     * config changes arrive after a failure.
     */
    private object ThemeConfigErrorFallback : Function<Throwable, io.reactivex.ObservableSource<out NewThemeConfig>> {
        override fun apply(t: Throwable): io.reactivex.ObservableSource<out NewThemeConfig> {
            return io.reactivex.Observable.just(NewThemeConfig(null))
        }
    }

    private fun observeThemes() {
        themesSubscription?.dispose()
        // getThemes yields a single result, and the filter drops it when it equals the stored
        // themes, so this pipeline repaints at most once.
        themesSubscription = _UseCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesErrorFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map { themes ->
                    viewState.themes = themes
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe(
                        { loadThemes() },
                        ErrorConsumer()
                )
    }

    /**
     * A failed fetch becomes Themes(null, null), which is stored and passed to getTheme like a
     * real result.
     */
    private object ThemesErrorFallback: Function<Throwable, SingleSource<out Themes>> {
        override fun apply(t: Throwable): SingleSource<out Themes> {
            return Single.just(Themes(null, null))
        }
    }
}
