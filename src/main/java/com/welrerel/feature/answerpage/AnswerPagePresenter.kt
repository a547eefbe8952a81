/*
 * Drives an answer page that shows the answer and, once the answer is known, its comments. It
 * keeps theme, layout, text size, setting and user in the shared AnswerPageModel. attachView first
 * pushes whatever the model already holds to the view, then opens one subscription per source, and
 * finally builds a one-screen list if none exists. Each stream subscribes on the io scheduler,
 * writes the model on the worker scheduler, and calls the subscriber on the computation scheduler.
 * onDestroy disposes all six subscriptions.
 */
package com.welrerel.feature.answerpage

import com.welrerel.app.scheduling.ContentService
import io.reactivex.Single
import io.reactivex.SingleSource
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.answer.AnswerScreen
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class AnswerPagePresenter(private val _UseCaseFactory: Lazy<ContentService>,
                          private val _SchedulerFactory: Lazy<SchedulerFactory>)
    : BasePresenter<ContentContract.ContentView, AnswerPageModel>(),
    ContentContract.ContentPresenter {

    /**
     * Carries from the worker step to the subscriber whether the placeholder setting differs from
     * the one stored before the update.
     */
    private inner class PlaceHolderChange(val changed: Boolean)

    /**
     * Created on first use; every stream below observes its updates to the model on this
     * scheduler.
     */
    private val workerScheduler: Scheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    /**
     * Each disposable holds one live subscription, and its subscribe method disposes the old one
     * before replacing it, so calling attachView again does not stack duplicate subscriptions.
     */
    private var themeDisposable: Disposable? = null
    private var layoutDisposable: Disposable? = null
    private var textSizeDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null

    override fun attachView(view: ContentContract.ContentView) {
        super.attachView(view)
        // Replays cached state first, so a reattached view shows the previous screens, theme,
        // placeholder and user before any stream emits.
        viewState.screens?.apply { view.setScreens(this) }
        applyTheme()
        viewState.setting?.placeHolderSetting?.apply { view.setPlaceHolderSetting(this) }
        view.setUser(viewState.user)

        subscribeThemeConfig()
        subscribeLayoutConfig()
        subscribeTextSize()
        subscribeSetting()
        subscribeThemes()
        subscribeUser()

        // Runs last and does nothing if setAnswer or an earlier attach already stored screens.
        loadDefaultScreens()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing stops the stream callbacks from writing to the model or calling the view after
        // destruction.
        themeDisposable?.dispose()
        layoutDisposable?.dispose()
        textSizeDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
    }

    override fun getPlaceHolderSetting() = viewState.setting?.placeHolderSetting
    override fun getUser() = viewState.user
    /**
     * Falls back to 0 while no answer has been set.
     */
    override fun getCommentCount() = viewState.answer?.commentCount ?: 0

    //================================================================================
    // ContentPresenter
    //================================================================================
    override fun getPageIndex() = viewState.pageIndex

    override fun setPageIndex(pageIndex: Int) {
        // Only stored in the model; nothing is pushed to the view here.
        viewState.pageIndex = pageIndex

    }

    /**
     * Replaces the screen list with the answer screen plus a comment screen. The model's config
     * values are passed in as they are at this moment, and later stream updates to the model do
     * not rebuild these screens.
     */
    override fun setAnswer(answer: Answer) {
        viewState.answer = answer
        // The answer must be stored above first, because getCommentCount reads it from the model;
        // e.g. a first call with commentCount 5 gives the comment screen 5 rather than 0.
        val screens = listOf(
                AnswerScreen(viewState.screen.answerId,
                        viewState.screen.index,
                        viewState.themeConfig,
                        viewState.layoutConfig,
                        viewState.textSizeConfig,
                        viewState.textSizeLayoutSetting),
                CommentScreen(answer.contentComment,
                        false,
                        null,
                        CommentScreen.SubType.ANSWER,
                        getCommentCount(),
                        true,
                        viewState.themeConfig,
                        viewState.layoutConfig,
                        viewState.textSizeLayoutSetting,
                        false,
                        true))
        viewState.screens = screens
        view?.setScreens(screens)
    }

    //================================================================================
    // Private methods
    //================================================================================
    private fun applyTheme() {
        // A theme is applied only when both themes and theme config are present. Whichever of the
        // two streams delivers second triggers it, and attachView also calls this for cached
        // values.
        val themes = viewState.themes ?: return
        viewState.themeConfig?.apply {
            view?.setTheme(themes.getTheme(theme))
        }
    }

    //================================================================================
    // Theme handling
    //================================================================================
    private object ThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
        /**
         * Turns a config stream error into one NewThemeConfig(null) item, so the stream yields a
         * value instead of reaching ErrorConsumer.
         */
        override fun apply(it: Throwable): Observable<NewThemeConfig> = Observable.just(NewThemeConfig(null))
    }

    private fun subscribeThemeConfig() {
        themeDisposable?.dispose()
        // Only a config unequal to the stored one passes the filter. map stores it and emits Unit,
        // so applyTheme reads the new value back from the model.
        themeDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themeConfig }
                .map { viewState.themeConfig = it }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    applyTheme()
                }, ErrorConsumer())
    }

    //================================================================================
    // Layout handling
    //================================================================================
    private fun subscribeLayoutConfig() {
        layoutDisposable?.dispose()
        // Layout and text size updates are only stored, so they affect only screens built later
        // through setAnswer or loadDefaultScreens.
        layoutDisposable = _UseCaseFactory.get().observeConfig(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({
                    viewState.layoutConfig = it
                }, ErrorConsumer())
    }

    //================================================================================
    // Text size config change handler
    //================================================================================
    private fun subscribeTextSize() {
        textSizeDisposable?.dispose()
        textSizeDisposable = _UseCaseFactory.get().observeConfig(TextSizeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({
                    viewState.textSizeConfig = it
                }, ErrorConsumer())

    }

    //================================================================================
    // Setting handler
    //================================================================================
    private fun subscribeSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get().getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // Compared against the previous setting before it is overwritten; e.g. a
                    // stored null setting and a new null placeholder give false, so the view is
                    // not told.
                    val changed = it.placeHolderSetting != viewState.setting?.placeHolderSetting
                    viewState.setting = it
                    // Taken from every emitted setting, whether or not the placeholder changed.
                    viewState.textSizeLayoutSetting = it.textSizeLayoutSetting
                    PlaceHolderChange(changed)
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it.changed) {
                        // If the placeholder changed to null, the return leaves the view
                        // untouched.
                        view?.setPlaceHolderSetting(viewState.setting?.placeHolderSetting ?: return@subscribe)
                    }
                }, ErrorConsumer())
    }

    //================================================================================
    // Theme handling
    //================================================================================
    private object ThemesFallback : Function<Throwable, SingleSource<out Themes>> {
        /**
         * A themes load error becomes an empty Themes(null, null), so the stream still yields a
         * value.
         */
        override fun apply(it: Throwable): Single<Themes> = Single.just(Themes(null, null))
    }

    private fun subscribeThemes() {
        themesDisposable?.dispose()
        // Same filter-then-store pattern as the theme config: a Themes equal to the stored one is
        // dropped, and applyTheme is not called.
        themesDisposable = _UseCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map { viewState.themes = it }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    applyTheme()
                }, ErrorConsumer())
    }

    //================================================================================
    // User handler
    //================================================================================
    private fun subscribeUser() {
        userDisposable?.dispose()
        // Each item wraps a user in value. Only a value different from the stored user is stored
        // and sent to the view, so repeated emissions of the same user do nothing.
        userDisposable = _UseCaseFactory.get().observeCurrentUser()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it.value != viewState.user }
                .map { viewState.user = it.value }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    view?.apply {
                        setUser(viewState.user)
                    }
                }, ErrorConsumer())
    }

    //================================================================================
    // Default screens
    //================================================================================
    private fun loadDefaultScreens() {
        // Keeps screens built by setAnswer or already held in the model, so a reattach does not
        // drop the comment screen.
        if (viewState.screens != null) {
            return
        }

        // Until an answer arrives, the page holds only the answer screen, built from the model's
        // config values at this moment.
        val screens = listOf(
                AnswerScreen(viewState.screen.answerId,
                        viewState.screen.index,
                        viewState.themeConfig,
                        viewState.layoutConfig,
                        viewState.textSizeConfig,
                        viewState.textSizeLayoutSetting)
        )
        viewState.screens = screens
        view?.setScreens(screens)
    }
}
