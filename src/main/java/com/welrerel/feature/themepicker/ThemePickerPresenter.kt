/*
 * Drives the theme picker screen by keeping the loaded themes, the current theme config and the
 * derived list items in ThemePickerState. attachView first shows any cached items, then starts two
 * streams, one for the config and one for the themes. Each stream stores new values in the state
 * on a shared worker scheduler and rebuilds the items once both values are present. It then hands
 * those items through PendingItems to the view on the computation scheduler. selectTheme saves a
 * config, and onDestroy disposes all subscriptions.
 */
package com.welrerel.feature.themepicker

import dagger.Lazy
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import timber.log.Timber

class ThemePickerPresenter(private val useCaseFactory: Lazy<ContentService>,
                           private val schedulerFactory: Lazy<SchedulerFactory>,
                           private val itemBuilder: Lazy<ThemeItemBuilder>
) : BasePresenter<ThemePickerContract.View2, ThemePickerState>(), ThemePickerContract.Presenter {

    /**
     * Completion callback for saveConfig: a successful save needs no reaction.
     */
    private object NoopCompletion : Action {
        override fun run() {
        }
    }

    // Falls back to empty themes when loading them fails
    private object ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
        /**
         * If no themes are stored yet, this empty Themes passes the inequality filter and is
         * stored as the themes.
         */
        override fun apply(it: Throwable): Single<Themes> {
            return Single.just(Themes(null, null))
        }
    }

    // Falls back to an empty config when observing it fails
    private object ConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
        override fun apply(it: Throwable): Observable<NewThemeConfig> {
            return Observable.just(NewThemeConfig(null))
        }
    }

    override fun attachView(view: ThemePickerContract.View2) {
        super.attachView(view)
        // Items built before an earlier detach are shown right away, before either stream emits
        // again.
        viewState.items?.let { view.showItems(it) }
        bindCurrentTheme()
        observeNewThemeConfig()
        observeThemes()
    }

    private var configDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var disposable: Disposable? = null
    /**
     * The scheduler is created on first use and shared by both streams, so their map steps write
     * to viewState on the same scheduler.
     */
    private val workerScheduler by lazy {
        schedulerFactory.get().newThreadScheduler()
    }

    private val adapter = PendingItems()

    override fun onDestroy() {
        super.onDestroy()
        configDisposable?.dispose()
        themesDisposable?.dispose()
        disposable?.dispose()
    }

    /**
     * Only errors are handled, through ErrorConsumer. The returned Disposable is not kept.
     */
    override fun selectTheme(newThemeConfig: NewThemeConfig) {
        useCaseFactory.get()
            .saveConfig(newThemeConfig)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(NoopCompletion, ErrorConsumer())
    }

    private fun bindCurrentTheme() {
        val themes = viewState.themes ?: return
        val newThemeConfig = viewState.config ?: return
        // This runs only once both themes and config are known; view is null-safe because the view
        // may be detached.
        view?.apply { this.showTheme(themes.getTheme(newThemeConfig.theme)) }
    }

    private fun observeNewThemeConfig() {
        // Disposing the earlier subscription first keeps repeated attachView calls from stacking
        // subscriptions.
        configDisposable?.dispose()
        configDisposable = useCaseFactory.get()
            .observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ConfigErrorFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.config }
            .map {
                viewState.config = it
                // map emits the Boolean from updateItems, which is true only if themes are already
                // stored too.
                updateItems()
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                // For example, if the config arrives while themes is still null, this is false:
                // nothing is shown, and bindCurrentTheme returns early.
                if (it) {
                    logAndShowItems("observeNewThemeConfig")
                }
                bindCurrentTheme()
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = useCaseFactory.get()
            .getThemes(false)
            .onErrorResumeNext(ThemesErrorFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themes }
            .map {
                viewState.themes = it
                updateItems()
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    logAndShowItems("getThemes")
                }
                bindCurrentTheme()
            }, ErrorConsumer())
    }

    private fun logAndShowItems(methodName: String) {
        // items may be null, in which case nothing is shown.
        val items = adapter.takePending()
        Timber.d("showItemResult $methodName ${items?.map { it::class.java.simpleName }}")
        items?.let { view?.showItems(it) }
    }

    private fun updateItems(): Boolean {
        val themes = viewState.themes ?: return false
        val newThemeConfig = viewState.config ?: return false
        // Items are built from all themes plus the one chosen by the config's theme key.
        val items = itemBuilder.get().buildItems(themes, themes.getTheme(newThemeConfig.theme))
        viewState.items = items
        // Handing the items to PendingItems lets the subscriber on the computation scheduler pick
        // them up in logAndShowItems.
        adapter.setPending(items)
        return true
    }
}
