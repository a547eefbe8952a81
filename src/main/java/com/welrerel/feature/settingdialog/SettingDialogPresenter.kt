/*
 * Drives a settings dialog view from reactive streams kept in a SettingDialogState. On attach it
 * first redraws whatever themes and text size the state already holds, then subscribes to the
 * theme config, text size config, theme list, current user and follow state, and loads the content
 * once. Each stream moves from the io scheduler to workerScheduler, where it compares against and
 * writes into viewState, then to the UI scheduler to update the view. Every long-lived
 * subscription has its own Disposable field, which is disposed before resubscribing and again in
 * onDestroy. setTextSize and onConfirm write through ContentService without updating the view
 * themselves.
 */
package com.welrerel.feature.settingdialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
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
import java.util.concurrent.TimeUnit

class SettingDialogPresenter(private val useCaseProvider: Lazy<ContentService>,
                             private val schedulerProvider: Lazy<SchedulerFactory>,
                             private val dataCacheProvider: Lazy<ContentCache>)
    : BasePresenter<SettingDialogContract.SettingDialogView, SettingDialogState>(), SettingDialogContract.SettingDialogPresenter {
    /**
     * Built on first access; every observe method and loadContent run their compare-and-write
     * steps on viewState here, so those fields are written off the UI thread and read on it.
     */
    private val workerScheduler: Scheduler by lazy {
        schedulerProvider.get().newThreadScheduler()
    }

    /**
     * Because the observe methods dispose the old subscription before assigning a new one,
     * repeated attachView calls replace subscriptions instead of stacking them.
     */
    private var contentDisposable: Disposable? = null
    private var themeDisposable: Disposable? = null
    private var textSizeDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    /**
     * Holds the observeFollowState subscription from observeNightMode.
     */
    private var toastDisposable: Disposable? = null
    /**
     * Holds the isPublisherFollowed call started in onDismiss.
     */
    private var pageDisposable: Disposable? = null

    /**
     * The order matters: the synchronous redraw uses state kept from an earlier attach before any
     * stream can emit, and loadContent comes last.
     */
    override fun attachView(view: SettingDialogContract.SettingDialogView) {
        super.attachView(view)
        applyTheme()
        viewState.themes?.let { view.showThemes(it) }
        viewState.textSizeConfig?.let { view.showTextSize(it) }
        observeThemeConfig()
        observeTextSize()
        observeThemes()
        observeUser()
        observeNightMode()
        onDismiss()
        loadContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        contentDisposable?.dispose()
        themeDisposable?.dispose()
        textSizeDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
        toastDisposable?.dispose()
        pageDisposable?.dispose()
    }

    /**
     * Returns null until both themes and themeConfig are set; getTheme may receive a null theme
     * key.
     */
    override fun getSettings(): ThemeConfig2? = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    override fun getOption(): Boolean? {
        return viewState.nightMode
    }

    /**
     * The view is not updated here; it changes only when observeTextSize emits a value different
     * from the stored textSizeConfig.
     */
    override fun setTextSize(textSizeConfig: TextSizeConfig) {
        useCaseProvider.get().saveConfig(textSizeConfig)
                .subscribeOn(schedulerProvider.get().ioScheduler())
                .subscribe({ }, ErrorConsumer())
    }

    /**
     * Does nothing before loadContent has stored content. It passes the inverse of nightMode with
     * null counted as false, so null and false both send true and true sends false.
     */
    override fun onConfirm() {
        viewState.content?.let { content ->
            val option = viewState.nightMode == true
            useCaseProvider.get().setContentBookmarked(content, !option)
                    .subscribeOn(schedulerProvider.get().ioScheduler())
                    .observeOn(schedulerProvider.get().uiScheduler())
                    .subscribe({ }, object : ErrorConsumer() {
                        override fun accept(throwable: Throwable) {
                            super.accept(throwable)
                            view?.showError(throwable)
                        }
                    })
        }
    }

    override fun onDismiss() {
        // This is the same bookmarkEnabled gate as in observeNightMode. attachView calls this method, so
        // the check runs on every attach.
        if (!viewState.screen.bookmarkEnabled) return
        pageDisposable?.dispose()
        // The success value is ignored; only errors reach the view, through showFailure.
        pageDisposable = useCaseProvider.get().isPublisherFollowed(viewState.screen.contentId)
                .subscribeOn(schedulerProvider.get().ioScheduler())
                .observeOn(schedulerProvider.get().uiScheduler())
                .subscribe({}, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        view?.showFailure(throwable)
                    }
                })
    }


    /**
     * This needs both themes and themeConfig, and it runs after each of them changes, so whichever
     * arrives second triggers the render.
     */
    private fun applyTheme() {
        viewState.themes?.let {
            viewState.themeConfig?.let { config -> view?.showSettings(it.getTheme(config.theme)) }
        }
    }

    private fun observeThemeConfig() {
        themeDisposable?.dispose()
        // An upstream error is replaced by a single NewThemeConfig(null), after which the stream
        // completes and no longer tracks changes.
        themeDisposable = useCaseProvider.get()
                .observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(DefaultThemeConfigOnError)
                .subscribeOn(schedulerProvider.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themeConfig }
                .map { viewState.themeConfig = it }
                .observeOn(schedulerProvider.get().uiScheduler())
                .subscribe({
                    // The theme list is redrawn as well, because the selected theme it highlights
                    // may have changed.
                    applyTheme()
                    viewState.themes?.let { view?.showThemes(it) }
                }, ErrorConsumer())
    }

    private fun observeTextSize() {
        textSizeDisposable?.dispose()
        // There is no error fallback here; an error ends this stream at ErrorConsumer until the
        // next attach.
        textSizeDisposable = useCaseProvider.get()
                .observeConfig(TextSizeConfig::class.java)
                .subscribeOn(schedulerProvider.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.textSizeConfig }
                .map { viewState.textSizeConfig = it }
                .observeOn(schedulerProvider.get().uiScheduler())
                .subscribe({ viewState.textSizeConfig?.let { view?.showTextSize(it) } }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // On error, Themes(null, null) is stored and rendered like any other value, as long as it
        // differs from the current themes.
        themesDisposable = useCaseProvider.get()
                .getThemes(false)
                .onErrorResumeNext(DefaultThemesOnError)
                .subscribeOn(schedulerProvider.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map { viewState.themes = it }
                .observeOn(schedulerProvider.get().uiScheduler())
                .subscribe({ applyTheme() }, ErrorConsumer())
    }

    private fun observeUser() {
        userDisposable?.dispose()
        // The wrapped value is compared, so a re-emission of the same user does not redraw; a null
        // value is stored and shown as null.
        userDisposable = useCaseProvider.get()
                .observeCurrentUser()
                .subscribeOn(schedulerProvider.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it.value != viewState.user }
                .map { viewState.user = it.value }
                .observeOn(schedulerProvider.get().uiScheduler())
                .subscribe({ view?.showUser(viewState.user) }, ErrorConsumer())
    }

    private fun observeNightMode() {
        // Runs only when bookmarkEnabled is set; otherwise nightMode stays null and getOption returns
        // null.
        if (!viewState.screen.bookmarkEnabled) return
        toastDisposable?.dispose()
        // The debounce passes only the last state after a 500 ms quiet period. For example, true
        // at 0 ms and false at 200 ms yield only false, at about 700 ms.
        toastDisposable = useCaseProvider.get()
                .observeFollowState(viewState.screen.contentId)
                .subscribeOn(schedulerProvider.get().ioScheduler())
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(workerScheduler)
                .map {
                    // a toast is shown only when an already known value changes
                    val changed = it != viewState.nightMode && viewState.nightMode != null
                    // Example: with nightMode null, an emission of true gives changed=false; a
                    // later false gives changed=true.
                    viewState.nightMode = it
                    changed
                }
                .observeOn(schedulerProvider.get().uiScheduler())
                .subscribe({ showToast ->
                    viewState.nightMode?.let { view?.showContent(viewState.content, it, showToast) }
                }, ErrorConsumer())
    }

    private fun loadContent() {
        // Content is fetched at most once per state, so the elvis on the next line always falls
        // through to the cache.
        if (viewState.content != null) return
        val contentOrCache: Content? = viewState.content ?: dataCacheProvider.get().removeContent(viewState.screen.contentId)
        val contentObservable: Single<Content> = if (contentOrCache != null) {
            Single.just(contentOrCache)
        } else {
            // Used only when the cache returns null; ContentExtractor keeps only the bundle's
            // content.
            useCaseProvider.get().getContentBundle(viewState.screen.contentId)
                    .map(ContentExtractor)
        }
        contentDisposable?.dispose()
        // Nothing is pushed to the view here. observeNightMode reads viewState.content when it
        // emits, so it can pass null if the follow state arrives first.
        contentDisposable = contentObservable
                .subscribeOn(schedulerProvider.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({ viewState.content = it }, ErrorConsumer())
    }

    /**
     * The fallback for observeThemes is a Themes with both arguments null.
     */
    private object DefaultThemesOnError : Function<Throwable, SingleSource<out Themes>> {
        override fun apply(it: Throwable): Single<Themes> {
            return Single.just(Themes(null, null))
        }
    }

    private object ContentExtractor : Function<ContentBundle, Content> {
        override fun apply(it: ContentBundle): Content {
            return it.content
        }
    }

    /**
     * The fallback for observeThemeConfig is a config whose theme is null, so getSettings then
     * looks up a null key.
     */
    private object DefaultThemeConfigOnError : Function<Throwable, ObservableSource<out NewThemeConfig>> {
        override fun apply(it: Throwable): Observable<NewThemeConfig> {
            return Observable.just(NewThemeConfig(null))
        }
    }
}
