/*
 * Keeps the dialog's theme in sync by following two streams from the content service, the theme
 * config and the theme set, and reports unsubscription success after a fixed delay. Each stream
 * stores its latest value in the view state on a worker scheduler and then calls renderTheme on
 * the UI scheduler, which reaches the view only once both values exist. attachView renders from
 * any values already stored before it subscribes. Each observe method disposes its previous
 * subscription first, so repeated attaches keep just one of each. onDestroy disposes all three
 * subscriptions.
 */
package com.welrerel.feature.notificationcenter.dialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import java.util.concurrent.TimeUnit

class NotificationCenterItemMenuDialogPresenter(private val useCaseFactory: dagger.Lazy<ContentService>,
                                                private val schedulerFactory: dagger.Lazy<SchedulerFactory>
) : BasePresenter<NotificationCenterItemMenuDialogContract.View2, NotificationCenterItemMenuDialogViewState>(),
        NotificationCenterItemMenuDialogContract.Presenter {

    /**
     * Looks up the config's theme in the loaded theme set; the result is null while themes is
     * null, and a null config passes a null key to getTheme.
     */
    override fun getTheme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    override fun attachView(view: NotificationCenterItemMenuDialogContract.View2) {
        super.attachView(view)
        // Rendering first from the stored view state gives a re-attached view its theme right
        // away, before either stream emits.
        renderTheme()
        observeThemeConfig()
        observeThemes()
    }

    private fun renderTheme() {
        // Both values are required; if either is missing, the view is left untouched until the
        // other stream delivers.
        viewState.themes ?: return
        val config = viewState.themeConfig ?: return
        view?.renderTheme(viewState.themes?.getTheme(config.theme))
    }

    /**
     * Created once per presenter, on first use, and shared by both streams, so the comparison and
     * the view-state write run on it rather than on the IO or UI scheduler.
     */
    private val workerScheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    private var themeDisposable: io.reactivex.disposables.Disposable? = null

    // Stores each changed theme config in the view state, then re-renders on the UI scheduler
    private fun observeThemeConfig() {
        // Disposing first keeps a single config subscription when attachView runs again.
        themeDisposable?.dispose()
        // A loading error becomes a fallback config, and a config equal to the stored one is
        // dropped; a new config is stored and then renders on the UI scheduler. Example: emissions
        // A, A, B call renderTheme twice, once for A and once for B.
        themeDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter(io.reactivex.functions.Predicate<NewThemeConfig> { it != viewState.themeConfig })
                .map(io.reactivex.functions.Function<NewThemeConfig, Unit> { viewState.themeConfig = it })
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(io.reactivex.functions.Consumer<Unit> { renderTheme() }, ErrorConsumer())
    }

    private var stateDisposable: io.reactivex.disposables.Disposable? = null

    // Stores each changed theme set in the view state, then re-renders on the UI scheduler
    private fun observeThemes() {
        stateDisposable?.dispose()
        // Follows the same pattern for the theme set. getThemes(false) delivers a Single, so at
        // most one value arrives per subscription, and an error becomes a Themes built from two
        // nulls.
        stateDisposable = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter(io.reactivex.functions.Predicate<Themes> { it != viewState.themes })
                .map(io.reactivex.functions.Function<Themes, Unit> { viewState.themes = it })
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(io.reactivex.functions.Consumer<Unit> { renderTheme() }, ErrorConsumer())
    }

    private var unsubscribeDisposable: io.reactivex.disposables.Disposable? = null

    /**
     * Disposing here also cancels a pending unsubscribe timer, so showUnsubscribeSuccess is not
     * delivered after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        themeDisposable?.dispose()
        stateDisposable?.dispose()
        unsubscribeDisposable?.dispose()
    }

    // Notifies the view of success 2000 ms later
    override fun confirmUnsubscribe() {
        // The timer runs on the IO scheduler and the callback on the UI scheduler; no service call
        // is made. If the view has detached by then, view is null and nothing is shown.
        unsubscribeDisposable = io.reactivex.Single
                .timer(2000L, TimeUnit.MILLISECONDS)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(io.reactivex.functions.Consumer<Long> { view?.showUnsubscribeSuccess() }, ErrorConsumer())
    }
}
