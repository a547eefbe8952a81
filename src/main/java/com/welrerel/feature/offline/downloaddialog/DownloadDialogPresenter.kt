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
import io.reactivex.k
import io.reactivex.l
import io.reactivex.o
import io.reactivex.s

class DownloadDialogPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<DownloadDialogContract.View2, DownloadDialogViewState>(), DownloadDialogContract.Presenter {

    /**
     * Created on first use, so both streams share one scheduler instance.
     */
    private val workerScheduler : Scheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    private var configDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null

    override fun attachView(view: DownloadDialogContract.View2) {
        super.attachView(view)
        // Shows any theme already cached in the view state before the streams deliver new values.
        applyTheme()
        observeThemeConfig()
        observeThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        configDisposable?.dispose()
        themesDisposable?.dispose()
    }

    /**
     * Does nothing until both config and themes are stored, so whichever arrives last triggers the
     * first draw.
     */
    private fun applyTheme() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showTheme(themes.getTheme(themeConfig.theme))
    }

    private fun observeThemeConfig() {
        // Disposes any earlier subscription so a repeated attach leaves only one active.
        configDisposable?.dispose()
        configDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .d(ThemeConfigFallback)
            .b(_SchedulerFactory.get().ioScheduler())
            .a(workerScheduler)
            .a(Predicate<NewThemeConfig> { it != viewState.themeConfig })
            .c(Function<NewThemeConfig, Unit> { viewState.themeConfig = it })
            .a(_SchedulerFactory.get().computationScheduler())
            .a(Consumer<Unit> {
                applyTheme()
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get().getThemes(false)
            .d(ThemesFallback)
            .b(_SchedulerFactory.get().ioScheduler())
            .a(workerScheduler)
            .a(Predicate<Themes> { it != viewState.themes })
            .a(Function<Themes, Unit> { viewState.themes = it })
            .a(_SchedulerFactory.get().computationScheduler())
            .a(Consumer<Unit> {
                applyTheme()
            }, ErrorConsumer())
    }

    /**
     * Answers any Throwable with a NewThemeConfig built from null.
     */
    private object ThemeConfigFallback : Function<Throwable, l<out NewThemeConfig>> {
        override fun apply(it: Throwable): k<NewThemeConfig> {
            return k.b(NewThemeConfig(null))
        }
    }

    /**
     * Answers any Throwable with Themes(null, null).
     */
    private object ThemesFallback : Function<Throwable, s<out Themes>> {
        override fun apply(it: Throwable): o<Themes> {
            return o.a(Themes(null, null))
        }
    }
}
