/*
 * Keeps one zone's bookmark state and theme colors in the dialog state and pushes them to the
 * view. On attach it first renders whatever the state already holds, then subscribes to the theme
 * config, the themes and the bookmark zones. Each stream drops values equal to what the state
 * already has, writes new ones on a shared worker scheduler, then redraws. onAddClicked toggles
 * the zone in a copy of the list, saves it and reports success or known failures back to the view.
 */
package com.welrerel.feature.publisheroptiondialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException

class PublisherOptionDialogPresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<PublisherOptionDialogContract.View, PublisherOptionDialogState>()
        , PublisherOptionDialogContract.Presenter {
    /**
     * Created once on first use and shared by the three observe streams, which write the state on
     * it.
     */
    private val workerScheduler: Scheduler by lazy {
        schedulerFactory.get().newThreadScheduler()
    }

    private var themeDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var bookmarkDisposable: Disposable? = null
    private var zoneDisposable: Disposable? = null

    override fun attachView(view: PublisherOptionDialogContract.View) {
        super.attachView(view)
        loadTheme()
        // Sent before the streams start, so the check mark reflects the saved zones at once. With
        // no zone list yet, isAdded is false.
        view.setAdded(isAdded())
        observeThemeConfig()
        observeThemes()
        observeBookmarks()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each of the four subscriptions is disposed, which stops further state writes and view
        // calls.
        themeDisposable?.dispose()
        themesDisposable?.dispose()
        bookmarkDisposable?.dispose()
        zoneDisposable?.dispose()
    }

    /**
     * Null until themes are loaded. After that, getTheme is called with the config's theme, which
     * may itself be null.
     */
    override val option: ThemeConfig2? get() = if (viewState.themes != null) {
        viewState.themes?.getTheme(viewState.themeConfig?.theme)
    } else null

    override fun isAdded(): Boolean = viewState.zones?.contains(viewState.zone) ?: false

    override fun onAddClicked() {
        // Works on a copy, so the stored list only changes when the bookmark stream delivers the
        // saved one. Example: with zones [A, B] and zone C, isChecked is true and [A, B, C] is
        // saved; with zone B, isChecked is false and [A] is saved.
        val zones = (viewState.zones ?: listOf()).toMutableList()
        val isChecked = !zones.contains(viewState.zone)
        if (isChecked) {
            zones.add(viewState.zone)
        } else {
            zones.remove(viewState.zone)
        }
        // A new click cancels a save still in flight, so only the latest list is reported.
        zoneDisposable?.dispose()
        zoneDisposable = useCaseFactory.get().saveZones(zones)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            view?.setEditable(isChecked)
                        },
                        object : ErrorConsumer() {
                            override fun accept(throwable: Throwable) {
                                super.accept(throwable)
                                // Other errors are only passed to the base ErrorConsumer.
                                if (throwable is AuthenticateException) {
                                    view?.showError()
                                } else if (throwable is UnknownHostException) {
                                    view?.close()
                                }
                            }
                        }
                )
    }

    private fun loadTheme() {
        // Renders only when both themes and config are present, so whichever of the two streams
        // arrives first shows nothing.
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showPublisher(themes.getTheme(themeConfig.theme))
    }

    private fun observeThemeConfig() {
        themeDisposable?.dispose()
        // A load failure becomes an empty config, which still passes the filter unless the state
        // already holds an equal one.
        themeDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(EmptyConfigOnError)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themeConfig }
                .map {
                    // Writes the state as a side effect; the Unit result only triggers loadTheme.
                    viewState.themeConfig = it
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    loadTheme()
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // getThemes is a Single here, so at most one value gets past the filter. A failure becomes
        // Themes(null, null).
        themesDisposable = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(EmptyThemesOnError)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map {
                    viewState.themes = it
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    loadTheme()
                }, ErrorConsumer())
    }

    private fun observeBookmarks() {
        bookmarkDisposable?.dispose()
        bookmarkDisposable = useCaseFactory.get().observeBookmarkZones()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it.bookmarkZones != viewState.zones }
                .map {
                    // Only a changed zone list reaches this write, so setAdded is not repeated for
                    // identical updates.
                    viewState.zones = it.bookmarkZones
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    view?.setAdded(isAdded())
                }, ErrorConsumer())
    }
}
