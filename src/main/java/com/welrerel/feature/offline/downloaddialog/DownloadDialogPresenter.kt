/*
 * Keeps the dialog themed from two streams, the stored theme config and the theme list. Each
 * stream writes changed values into the view state on one worker scheduler, then runs applyTheme,
 * which shows a theme only once both values are present. attachView applies cached values first
 * and then (re)subscribes; onDestroy disposes both.
 */
package com.welrerel.feature.offline.downloaddialog

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource

class DownloadDialogPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<DownloadDialogContract.View2, DownloadDialogViewState>(), DownloadDialogContract.Presenter {

    /**
     * Created on first use and shared by both streams, so view-state writes happen on that one
     * scheduler.
     */
    private val workerScheduler : Scheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    private var configDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null

    override fun attachView(view: DownloadDialogContract.View2) {
        super.attachView(view)
        // Uses values a retained view state already holds before either stream delivers.
        applyTheme()
        observeThemeConfig()
        observeThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        configDisposable?.dispose()
        themesDisposable?.dispose()
    }

    private fun applyTheme() {
        // If either value is missing, the view is not called; a later emission from the other
        // stream retries.
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showTheme(themes.getTheme(themeConfig.theme))
    }

    private fun observeThemeConfig() {
        // Dropping any earlier subscription stops repeated attachView calls from stacking streams.
        configDisposable?.dispose()
        // An error becomes one NewThemeConfig(null), and values equal to the stored one are
        // skipped, so applyTheme reruns only on a change and runs on the computation scheduler.
        configDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ThemeConfigFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter(Predicate<NewThemeConfig> { it != viewState.themeConfig })
            .map(Function<NewThemeConfig, Unit> { viewState.themeConfig = it })
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer<Unit> {
                applyTheme()
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // A Single, so at most one value arrives; an error yields an empty Themes(null, null)
        // instead.
        themesDisposable = _UseCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter(Predicate<Themes> { it != viewState.themes })
            .map(Function<Themes, Unit> { viewState.themes = it })
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer<Unit> {
                applyTheme()
            }, ErrorConsumer())
    }

    /**
     * ErrorConsumer only receives errors raised after these fallbacks take effect.
     */
    private object ThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
        override fun apply(it: Throwable): Observable<NewThemeConfig> {
            return Observable.just(NewThemeConfig(null))
        }
    }

    private object ThemesFallback : Function<Throwable, SingleSource<out Themes>> {
        override fun apply(it: Throwable): Single<Themes> {
            return Single.just(Themes(null, null))
        }
    }
}
