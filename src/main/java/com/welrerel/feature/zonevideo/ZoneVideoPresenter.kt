/*
 * Loads the theme config and the theme list in two RxJava streams and applies the selected theme
 * once both are known. Each stream fetches on the io scheduler, compares and stores the result in
 * the shared model on one worker scheduler, then calls renderTheme on the computation scheduler.
 * attachView first renders whatever the model already holds, then restarts both subscriptions;
 * onDestroy disposes them. An error from either source is swapped for a single empty fallback
 * value.
 */
package com.welrerel.feature.zonevideo

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class ZoneVideoPresenter(private val _UseCaseFactory: Lazy<ContentService>,
                         private val _SchedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<ZoneVideoContract.View2, ZoneVideoModel>(), ZoneVideoContract.Presenter {

    /**
     * Kept so a restart or onDestroy can dispose the running stream.
     */
    private var themeSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null

    /**
     * Created on first subscribe and shared, so both streams write the model on the same scheduler
     * instance.
     */
    private val _WorkerScheduler: Scheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }

    override fun attachView(view: ZoneVideoContract.View2) {
        super.attachView(view)
        renderTheme()
        subscribeThemeConfig()
        subscribeThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        themeSubscription?.dispose()
        themesSubscription?.dispose()
    }

    private fun renderTheme() {
        // Returns until both values are present; if the config arrives first, nothing renders
        // until the themes arrive too.
        val themes = viewState.themes ?: return
        val config = viewState.config ?: return
        view?.applyTheme(themes.getTheme(config.theme))
    }

    private fun subscribeThemeConfig() {
        // Disposes any earlier stream so a repeated attachView leaves only one live subscription.
        themeSubscription?.dispose()
        themeSubscription = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ConfigFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter {
                    // Drops values equal to the stored config, so an unchanged config does not
                    // re-render.
                    it != viewState.config
                }
                .map {
                    viewState.config = it
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    renderTheme()
                }, ErrorConsumer())
    }

    private fun subscribeThemes() {
        themesSubscription?.dispose()
        // A Single, so the filter and map below handle at most one value.
        themesSubscription = _UseCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter {
                    it != viewState.themes
                }
                .map {
                    viewState.themes = it
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    renderTheme()
                }, ErrorConsumer())
    }
}

/**
 * Turns any config error into a config built from null, which is stored and rendered like any
 * other value if it differs from the current one.
 */
private object ConfigFallback : Function<Throwable, ObservableSource<NewThemeConfig>> {
    override fun apply(t: Throwable): ObservableSource<NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}

/**
 * Turns any themes error into a Themes built from nulls, handled like a loaded value.
 */
private object ThemesFallback : Function<Throwable, SingleSource<Themes>> {
    override fun apply(t: Throwable): SingleSource<Themes> {
        return Single.just(Themes(null, null))
    }
}
