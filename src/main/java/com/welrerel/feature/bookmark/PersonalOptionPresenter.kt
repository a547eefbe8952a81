/*
 * Loads the theme list and the theme config when a view attaches, caches both in the view state,
 * and tells the view to show the matching theme once both are present. Each stream replaces an
 * error with an empty value, subscribes on the io scheduler, writes the view state on a shared
 * worker scheduler and skips values equal to the cached one. The delete request runs the content
 * service's logoutSession call and reports its outcome to the view. Each subscription is kept in a
 * field, disposed before it is replaced and disposed again in onDestroy.
 */
package com.welrerel.feature.bookmark

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import dagger.Lazy

class PersonalOptionPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>)
    : BasePresenter<PersonalOptionContract.ViewContract, PersonalOptionDialogViewState>(), PersonalOptionContract.PresenterContract {

    /**
     * Built once on first use and shared by the config and themes streams for their view state
     * writes.
     */
    private val _WorkerScheduler: Scheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }

    // Falls back to empty themes when loading them fails
    private object EmptyThemesOnError: Function<Throwable, SingleSource<out Themes>> {
        override fun apply(t: Throwable): SingleSource<Themes> {
            return Single.just(Themes(null, null))
        }
    }

    // Falls back to an empty config when reading it fails
    private object EmptyConfigOnError: Function<Throwable, ObservableSource<out NewThemeConfig>> {
        override fun apply(t: Throwable): ObservableSource<NewThemeConfig> {
            return Observable.just(NewThemeConfig(null))
        }
    }

    /**
     * Returns null when themes or config is missing; the config's theme may itself be null and is
     * passed on as is.
     */
    override fun getTheme(): ThemeConfig2? {
        return viewState.themes?.getTheme(viewState.config?.theme)
    }

    /**
     * Shows the cached theme first, so a reattached view is themed at once, then restarts both
     * streams.
     */
    override fun attachView(view: PersonalOptionContract.ViewContract) {
        super.attachView(view)

        bindCurrentTheme()
        observeConfig()
        observeThemes()
    }
    /**
     * One subscription per stream; each is disposed before it is replaced, so repeated attaches do
     * not stack streams.
     */
    private var configSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var deleteSubscription: Disposable? = null

    /**
     * Disposes all three subscriptions after the base class cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        configSubscription?.dispose()
        themesSubscription?.dispose()
        deleteSubscription?.dispose()
    }

    private fun bindCurrentTheme() {
        // Needs both values, so the first stream to deliver shows nothing. Example: config arrives
        // while themes are still null and nothing is shown; when themes arrive, showTheme gets the
        // theme for that config.
        if (viewState.themes != null && viewState.config != null) {
            view?.showTheme(viewState.themes!!.getTheme(viewState.config!!.theme))
        }
    }

    /**
     * A failed config read becomes NewThemeConfig(null), which is stored like any other value if
     * it differs from the cached one.
     */
    private fun observeConfig() {
        configSubscription?.dispose()
        configSubscription = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(EmptyConfigOnError)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.config }.map {
                // Stores the new config; the map yields Unit, so the subscriber only learns that
                // something changed.
                viewState.config = it
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                bindCurrentTheme()
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesSubscription?.dispose()
        // A failed themes request becomes Themes(null, null), which is filtered and cached like a
        // real result.
        themesSubscription = _UseCaseFactory.get().getThemes(false)
            .onErrorResumeNext(EmptyThemesOnError)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.themes }
            .map {
                viewState.themes = it
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                bindCurrentTheme()
            }, ErrorConsumer())
    }

    /**
     * Disposes a running delete before starting another, so only the latest delete reports back.
     */
    override fun deleteTheme() {
        deleteSubscription?.dispose()
        deleteSubscription = _UseCaseFactory.get()
            .logoutSession()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                // view is null once detached, so a result arriving then is dropped.
                view?.onDeleteSuccess()
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    // Runs the shared error handling first, then tells the view that the delete
                    // failed.
                    super.accept(throwable)
                    view?.onDeleteFailure()
                }
            })
    }
}
