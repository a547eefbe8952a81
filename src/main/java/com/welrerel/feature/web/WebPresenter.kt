/*
 * Keeps a web page themed and told of the current user. On attach it first shows any theme already
 * held in ThemeState, then subscribes to three streams. The config and theme streams each replace
 * a failure with an empty value, skip a value equal to the stored one, store the new one on the
 * worker scheduler and then call applyTheme, which shows a theme only once both are present. The
 * user stream forwards every value to the view on the UI scheduler. Each subscription is disposed
 * before it is replaced, and again in onDestroy.
 */
package com.welrerel.feature.web

import com.welrerel.device.errors.ErrorConsumer
import io.reactivex.Single
import io.reactivex.SingleSource
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import dagger.Lazy

class WebPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<WebContract.View2, ThemeState>(), WebContract.Presenter {

    private var configSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var userSubscription: Disposable? = null

    /**
     * Created on first use from the scheduler factory; both the config and theme pipelines write
     * ViewState on it.
     */
    private val _WorkerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    override fun attachView(view: WebContract.View2) {
        super.attachView(view)
        // Runs before the subscriptions so a view reattached to retained state shows its theme
        // without waiting for a new emission.
        applyTheme()
        subscribeConfig()
        subscribeThemes()
        subscribeUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        configSubscription?.dispose()
        themesSubscription?.dispose()
        userSubscription?.dispose()
    }

    private fun applyTheme() {
        // Returns with no effect until both values are stored; the pipeline of whichever value
        // arrives second is the one that gets the theme shown.
        val themes = viewState.themes ?: return
        val config = viewState.config ?: return
        view?.showTheme(themes.getTheme(config.theme))
    }

    private fun subscribeConfig() {
        // Disposing first keeps a repeated attach from leaving two config subscriptions writing
        // the same state.
        configSubscription?.dispose()
        configSubscription = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ConfigFallback.instance)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.config }
            .map {
                // The map yields Unit, so only the write matters; applyTheme reads the stored
                // value back afterwards.
                viewState.config = it
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                applyTheme()
            }, ErrorConsumer())
    }

    private fun subscribeThemes() {
        themesSubscription?.dispose()
        themesSubscription = _UseCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesFallback.instance)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.themes }
            .map {
                viewState.themes = it
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                applyTheme()
            }, ErrorConsumer())
    }

    // the page is told of every sign-in change, for a page that needs the user to be logged in
    private fun subscribeUser() {
        userSubscription?.dispose()
        userSubscription = _UseCaseFactory.get().observeCurrentUser()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({
                // There is no duplicate filter here, so the view hears every emission, including
                // one whose value is null.
                view?.onUserChanged(it.value)
            }, ErrorConsumer())
    }

    private class ThemesFallback : io.reactivex.functions.Function<Throwable, SingleSource<out Themes>> {
        companion object {
            val instance = ThemesFallback()
        }

        override fun apply(it: Throwable): Single<Themes> {
            // An empty Themes lets the stream end quietly instead of reaching ErrorConsumer; it is
            // then stored and applied like a real result unless it equals the stored set.
            return Single.just(Themes(null, null))
        }
    }

    private class ConfigFallback : io.reactivex.functions.Function<Throwable, ObservableSource<out NewThemeConfig>> {
        companion object {
            val instance = ConfigFallback()
        }

        override fun apply(it: Throwable): Observable<NewThemeConfig> {
            // Same idea for the config stream: an error becomes one config built from null, after
            // which the stream completes.
            return Observable.just(NewThemeConfig(null))
        }
    }
}
