/*
 * Loads the theme list and the current theme config and pushes the matching theme to the view.
 * Both streams run on the I/O scheduler, store new values into the view state on a worker thread,
 * and then rebind on the UI thread. The view is themed once both values are known and again when
 * either changes. Subscriptions start on attach and are disposed in onDestroy.
 */
package com.welrerel.feature.injection2

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource

class PollOptionPresenterImpl(
        private val useCaseFactory: dagger.Lazy<ContentService>,
        private val schedulerFactory: dagger.Lazy<SchedulerFactory>
) : BasePresenter<PollOptionContract.PollOptionView, PollOptionViewState>(), PollOptionContract.PollOptionPresenter {

    /**
     * Created on first use, then shared by both streams.
     */
    private val workerScheduler by lazy {
        schedulerFactory.get().newThreadScheduler()
    }

    override fun attachView(view: PollOptionContract.PollOptionView) {
        super.attachView(view)
        // Binds at once from values already held in the view state, before either stream delivers.
        getThemes()
        subscribeThemeConfig()
        subscribeThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        themeConfigSubscription?.dispose()
        themesSubscription?.dispose()
    }

    /**
     * Does nothing until both themes and config are set, then binds the theme named by
     * config.theme.
     */
    private fun getThemes() {
        (viewState.themes ?: return).let { themes ->
            (viewState.config ?: return).let { config ->
                view?.bindTheme(themes.getTheme(config.theme))
            }
        }
    }

    private var themeConfigSubscription: io.reactivex.disposables.Disposable? = null

    private fun subscribeThemeConfig() {
        // Drops any earlier subscription, so repeated attaches do not stack streams.
        themeConfigSubscription?.dispose()
        themeConfigSubscription = useCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(Function<Throwable, ObservableSource<out NewThemeConfig>> { Observable.just(NewThemeConfig(null)) })
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter(Predicate<NewThemeConfig> { it != viewState.config })
                .map(Function<NewThemeConfig, Unit> { viewState.config = it })
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(
                        Consumer<Unit> {
                            // Runs on the UI thread after a new config was stored. An error
                            // resumes as NewThemeConfig(null), which is also stored when it
                            // differs from the current config.
                            getThemes()
                        },
                        ErrorConsumer()
                )
    }

    private var themesSubscription: io.reactivex.disposables.Disposable? = null

    private fun subscribeThemes() {
        // Drops any earlier themes subscription before starting a new one.
        themesSubscription?.dispose()
        themesSubscription = useCaseFactory.get()
                .getThemes(false)
                .onErrorResumeNext(Function<Throwable, SingleSource<out Themes>> { Single.just(Themes(null, null)) })
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter(Predicate<Themes> { it != viewState.themes })
                .map(Function<Themes, Unit> { viewState.themes = it })
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(
                        Consumer<Unit> {
                            // Filtering the Single gives a one-shot Maybe, so themes equal to the
                            // stored ones complete without a rebind. An error stores Themes(null,
                            // null) when it differs.
                            getThemes()
                        },
                        ErrorConsumer()
                )
    }
}
