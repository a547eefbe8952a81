/*
 * Drives the zone content screen: when a view attaches it pushes the current bookmark flag and any
 * theme already held, then opens streams for bookmarked zones, theme config, settings and themes.
 * Each stream writes its result into the shared ZoneContentState; the bookmark and theme streams
 * then refresh the view on the computation scheduler. addCurrentZone saves the bookmark list with
 * this screen's zone appended and reports success or a login prompt. Every subscription sits in
 * its own field, so resubscribing disposes the previous one and onDestroy disposes them all.
 */
package com.welrerel.feature.zonecontent

import com.welrerel.device.errors.ErrorConsumer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class ZoneContentPresenterImpl(private val useCaseFactory: Lazy<ContentService>,
                               private val schedulerFactory: Lazy<SchedulerFactory>)
    : BasePresenter<ZoneContentContract.View2, ZoneContentState>(), ZoneContentContract.Presenter {

    /**
     * Built on first use inside a subscription chain; each chain unsubscribes on this new-thread
     * scheduler, so disposal of the upstream runs there.
     */
    private val _WorkerScheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    /**
     * Each field holds at most one live stream, because the method that fills it disposes the old
     * one first.
     */
    private var bookmarkSubscription: Disposable? = null
    private var themeConfigSubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var zoneSubscription: Disposable? = null

    override fun attachView(view: ZoneContentContract.View2) {
        super.attachView(view)
        // True when the screen is not bookmarkable or the zone is already bookmarked; e.g.
        // bookmarkable true with zones still null gives !true || false = false.
        view.setBookmarkable(!viewState.screen.bookmarkable || isBookmarked)

        // Replays a theme already in state, so a reattached view gets it without waiting for new
        // emissions.
        applyTheme()

        subscribeBookmarks()
        subscribeThemeConfig()
        subscribeSetting()
        subscribeThemes()
    }

    override fun onDestroy() {
        // Disposes all five streams, including a save still in flight, so none keeps running after
        // destruction.
        super.onDestroy()
        bookmarkSubscription?.dispose()
        themeConfigSubscription?.dispose()
        settingSubscription?.dispose()
        themesSubscription?.dispose()
        zoneSubscription?.dispose()
    }

    override fun addCurrentZone() {
        // Copies the stored list, or an empty one if bookmarks have not loaded, and appends this
        // zone, so [a, b] is saved as [a, b, zone].
        val currentZones = viewState.zones.orEmpty().toMutableList()
        currentZones += viewState.screen.zone
        // Drops any earlier save so only the latest save's result reaches the view.
        zoneSubscription?.dispose()
        zoneSubscription = useCaseFactory.get().saveZones(currentZones)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            view?.onZonesSaved()
                        },
                        object : ErrorConsumer() {
                            override fun accept(throwable: Throwable) {
                                // Runs the shared error handling first, then prompts for login
                                // only on authentication failures.
                                super.accept(throwable)
                                if (throwable is AuthenticateException) view?.showLoginRequired()
                            }
                        }
                )
    }

    val isBookmarked: Boolean
        get() {
            // False until the bookmark stream has filled zones.
            return viewState.zones?.contains(viewState.screen.zone) ?: false
        }

    private fun applyTheme() {
        // Shows nothing until both themes and theme config are in state, so whichever stream
        // delivers second triggers the display.
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showTheme(themes.getTheme(themeConfig.theme))
    }

    private fun subscribeBookmarks() {
        bookmarkSubscription?.dispose()
        bookmarkSubscription = useCaseFactory.get().observeBookmarkZones()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .unsubscribeOn(_WorkerScheduler)
                .map { newItems ->
                    val updated = (newItems.bookmarkZones != viewState.zones)
                    // Runs before observeOn, so state is written on the emitting thread; the flag
                    // is computed against the previous list so the view is only touched when the
                    // list changed.
                    viewState.zones = newItems.bookmarkZones
                    updated
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({ updated ->
                    if (updated) view?.setBookmarkable(!viewState.screen.bookmarkable || isBookmarked)
                }, ErrorConsumer())
    }

    private fun subscribeThemeConfig() {
        themeConfigSubscription?.dispose()
        // A failure is replaced by one empty config; the filter drops values equal to the stored
        // config and the map stores new ones before applyTheme runs.
        themeConfigSubscription = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(NewThemeConfigErrorFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .unsubscribeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .map { viewState.themeConfig = it }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({ applyTheme() }, ErrorConsumer())
    }

    // Falls back to an empty theme config when loading it fails
    private object NewThemeConfigErrorFallback: Function<Throwable, ObservableSource<out NewThemeConfig>> {
        override fun apply(t: Throwable): Observable<NewThemeConfig> = Observable.just(NewThemeConfig(null))
    }

    private fun subscribeSetting() {
        settingSubscription?.dispose()
        settingSubscription = useCaseFactory.get()
                .getSetting(false)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .unsubscribeOn(_WorkerScheduler)
                .subscribe({
                    // Only stored; nothing in this presenter reads the setting back or updates the
                    // view from it.
                    viewState.setting = it
                }, ErrorConsumer())
    }

    private fun subscribeThemes() {
        themesSubscription?.dispose()
        // Same shape as the theme config stream: a failure becomes Themes(null, null), unchanged
        // values are dropped, and new ones are stored and then applied.
        themesSubscription = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesErrorFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .unsubscribeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map { viewState.themes = it }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({ applyTheme() }, ErrorConsumer())
    }

    // Falls back to empty themes when loading them fails
    private object ThemesErrorFallback: Function<Throwable, Single<Themes>> {
        override fun apply(t: Throwable): Single<Themes> = Single.just(Themes(null, null))
    }

}
