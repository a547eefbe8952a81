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

/**
 * Keeps the bookmarked-zone list in view state and pushes theme and bookmark changes to the
 * dialog.
 */
class PublisherOptionDialogPresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<PublisherOptionDialogContract.View, PublisherOptionDialogState>()
        , PublisherOptionDialogContract.Presenter {
    private val workerScheduler: Scheduler by lazy {
        schedulerFactory.get().newThreadScheduler()
    }

    private var themeDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var bookmarkDisposable: Disposable? = null
    private var zoneDisposable: Disposable? = null

    override fun attachView(view: PublisherOptionDialogContract.View) {
        super.attachView(view)
        // Shows the cached theme and bookmark state at once, before the observers deliver
        // anything.
        loadTheme()
        view.setAdded(isAdded())
        observeThemeConfig()
        observeThemes()
        observeBookmarks()
    }

    override fun onDestroy() {
        super.onDestroy()
        themeDisposable?.dispose()
        themesDisposable?.dispose()
        bookmarkDisposable?.dispose()
        zoneDisposable?.dispose()
    }

    /**
     * Null until themes are loaded.
     */
    override val option: ThemeConfig2? get() = if (getViewState().themes != null) {
        getViewState().themes?.getTheme(getViewState().themeConfig?.theme)
    } else null

    /**
     * False while zones are still null.
     */
    override fun isAdded(): Boolean = getViewState().zones?.contains(getViewState().zone) ?: false

    /**
     * toMutableList copies, so view state is untouched until the store reports back. With zones
     * [a, b] and zone c this saves [a, b, c] and reports true. With zone b it saves [a] and
     * reports false. Null zones count as empty, so the first click adds.
     */
    override fun onAddClicked() {
        val zones = (getViewState().zones ?: listOf()).toMutableList()
        val isChecked = !zones.contains(getViewState().zone)
        if (isChecked) {
            zones.add(getViewState().zone)
        } else {
            zones.remove(getViewState().zone)
        }
        // Only the latest save reports back to the view.
        zoneDisposable?.dispose()
        zoneDisposable = useCaseFactory.get().saveZones(zones)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            // Runs on the computation scheduler, not the main thread.
                            getView()?.setEditable(isChecked)
                        },
                        object : ErrorConsumer() {
                            override fun accept(throwable: Throwable) {
                                super.accept(throwable)
                                // Auth failures open the login dialog and unknown hosts show the
                                // no-connection toast. Other errors only reach the base
                                // ErrorConsumer.
                                if (throwable is AuthenticateException) {
                                    getView()?.showError()
                                } else if (throwable is UnknownHostException) {
                                    getView()?.close()
                                }
                            }
                        }
                )
    }

    /**
     * Nothing is shown until both themes and config are present.
     */
    private fun loadTheme() {
        val themes = getViewState().themes ?: return
        val themeConfig = getViewState().themeConfig ?: return
        getView()?.showPublisher(themes.getTheme(themeConfig.theme))
    }

    private fun observeThemeConfig() {
        themeDisposable?.dispose()
        themeDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(EmptyConfigOnError)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != getViewState().themeConfig }
                .map {
                    getViewState().themeConfig = it
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    loadTheme()
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(EmptyThemesOnError)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != getViewState().themes }
                .map {
                    getViewState().themes = it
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
                .filter { it.bookmarkZones != getViewState().zones }
                .map {
                    getViewState().zones = it.bookmarkZones
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    getView()?.setAdded(isAdded())
                }, ErrorConsumer())
    }
}
