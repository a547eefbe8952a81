/*
 * Loads the theme config and the theme set, stores each in the view state, and asks the view to
 * apply a theme once both are present. attachView first applies whatever the view state already
 * holds, then starts both subscriptions. In each stream, the source runs on the io scheduler,
 * comparing and storing run on a shared worker thread, and applying runs on the computation
 * scheduler. A failure in either source is replaced by a fallback value rather than ending the
 * stream, and onDestroy disposes both subscriptions.
 */
package com.welrerel.feature.commentoptiondialog

import dagger.Lazy
import io.reactivex.Single
import io.reactivex.SingleSource
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class CommentOptionDialogPresenter(private val useCaseFactory: Lazy<ContentService>,
                                   private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<CommentOptionDialogContract.View2, CommentOptionDialogViewState>(), CommentOptionDialogContract.Presenter {

    /**
     * One new-thread scheduler, created on first use and shared by both streams for their
     * compare-and-store steps.
     */
    private val workerScheduler: Scheduler by lazy {
        schedulerFactory.get().newThreadScheduler()
    }

    private var themeConfigDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null

    /**
     * Values already held in the view state theme the view before either stream delivers anything.
     */
    override fun attachView(view: CommentOptionDialogContract.View2) {
        super.attachView(view)
        applyThemes()
        observeThemeConfig()
        observeThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        themeConfigDisposable?.dispose()
        themesDisposable?.dispose()
    }

    /**
     * Does nothing until both values are set. For example, if only the config has arrived, the
     * second return stops here, and the call made when themes arrive completes the job.
     */
    private fun applyThemes() {
        val themes = viewState.themes ?: return
        val config = viewState.themeConfig ?: return
        view?.applyTheme(themes.getTheme(config.theme))
    }

    private fun observeThemeConfig() {
        // Disposing any earlier subscription stops a repeated attach from leaving two streams
        // writing the same view state.
        themeConfigDisposable?.dispose()
        themeConfigDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ThemeConfigErrorFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themeConfig }
            .map { viewState.themeConfig = it }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                applyThemes()

            }, ErrorConsumer())
    }

    /**
     * A failed config source becomes a single NewThemeConfig(null) value, which is stored only if
     * it differs from the current config.
     */
    private object ThemeConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
        override fun apply(it: Throwable): Observable<NewThemeConfig> {
            return Observable.just(NewThemeConfig(null))
        }
    }
    private fun observeThemes() {
        themesDisposable?.dispose()
        // getThemes gives a Single, and the filter turns it into a Maybe, so an unchanged theme
        // set completes without calling applyThemes.
        themesDisposable = useCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesErrorFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themes }
            .map { viewState.themes = it }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({applyThemes()},ErrorConsumer())
    }

    /**
     * A failed theme load becomes Themes(null, null), which then goes through the same filter and
     * store steps.
     */
    private object ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
        override fun apply(it: Throwable): Single<Themes> {
            return Single.just(Themes(null, null))
        }
    }
}
