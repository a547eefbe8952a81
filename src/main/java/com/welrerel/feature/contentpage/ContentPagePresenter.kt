/*
 * Keeps one ContentPageState per content page and feeds its view from it. attachView first replays
 * the cached screens, theme, place holder and user to the new view. It then restarts observers on
 * bookmark zones, the theme, layout, text size and preload configs, settings, themes and the
 * current user, and each observer writes its result into the state on one worker scheduler. The
 * theme, settings and user observers then switch to the computation scheduler and push only
 * changed values to the view. ensureScreens shows a lone content screen until showContent adds a
 * comment screen, and once updateCloseButton marks the state ready, deactivate reveals the comment
 * box after one second.
 */
package com.welrerel.feature.contentpage

import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentTypeResolver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.content.ContentScreen
import com.welrerel.feature.contentpage.ContentPageContract.Presenter
import com.welrerel.feature.contentpage.ContentPageContract.View2
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.ReportSetting
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ContentPagePresenter(
    _UseCaseFactory: dagger.Lazy<ContentService>,
    _SchedulerFactory: dagger.Lazy<SchedulerFactory>,
    _Bus: EventBus,
    _ContentTypeBuillder: ContentTypeResolver
) : BasePresenter<View2, ContentPageState>(),
    Presenter {
    /**
     * Carries out of the settings map step whether the place holder setting differed from the
     * cached one, so the view update can run on another scheduler after the state has been
     * replaced.
     */
    private class PlaceHolderChange(val placeHolderChanged: Boolean)

    /**
     * dagger.Lazy resolves ContentService and SchedulerFactory only on the first get(), which
     * happens when attachView starts the subscriptions.
     */
    private val useCaseFactory: dagger.Lazy<ContentService> = _UseCaseFactory
    private val schedulerFactory: dagger.Lazy<SchedulerFactory> = _SchedulerFactory
    private val bus: EventBus = _Bus
    private val contentTypeBuilder: ContentTypeResolver = _ContentTypeBuillder

    /**
     * Each subscribe method disposes its previous handle before it reassigns the field, so
     * attaching the view again restarts a stream instead of stacking a second one.
     */
    private var bookmarkZonesSubscription: Disposable? = null
    private var newThemeConfigSubscription: Disposable? = null
    private var layoutConfigSubscription: Disposable? = null
    private var textSizeSubscription: Disposable? = null
    private var preloadConfigSubscription: Disposable? = null
    private var settingsSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var userSubscription: Disposable? = null
    private var timerSubscription: Disposable? = null

    private var contentSubscription: Disposable? = null
    private var commentSubscription: Disposable? = null
    private var screenSubscription: Disposable? = null

    /**
     * Requested from the factory once, on first use, and then reused by every observer, so all
     * state writes run on the same Scheduler instance.
     */
    private val workerSchedulerLazy: Lazy<Scheduler> = lazy { schedulerFactory.get().newThreadScheduler()}

    //region View lifecycle
    override fun attachView(view: View2) {
        super.attachView(view)
        // Cached values are replayed to the passed view before any observer starts, so a
        // reattached view shows the last screens, theme, place holder and user at once.
        viewState.screens?.let { view.showScreens(it) }
        applyTheme()
        viewState.setting?.placeHolderSetting?.let { view.showPlaceHolder(it) }
        view.showUser(viewState.user)

        subscribeBookmarkZones()
        subscribeNewThemeConfig()
        subscribeLayoutConfig()
        subscribeTextSizeConfig()
        subscribePreloadConfig()
        subscribeSettings()
        subscribeThemes()
        subscribeUser()

        // Runs last and builds screens only when none are cached, so screens set by showContent
        // survive reattachment. The observers deliver asynchronously, so on a first attach the
        // content screen may be built with null configs.
        ensureScreens()
    }

    override fun onDestroy() {
        super.onDestroy()
        bookmarkZonesSubscription?.dispose()
        newThemeConfigSubscription?.dispose()
        layoutConfigSubscription?.dispose()
        textSizeSubscription?.dispose()
        preloadConfigSubscription?.dispose()
        settingsSubscription?.dispose()
        themesSubscription?.dispose()
        userSubscription?.dispose()
        // Disposing the timer also cancels a pending comment box reveal, so showCommentBox is not
        // called after destruction.
        timerSubscription?.dispose()
        contentSubscription?.dispose()
        commentSubscription?.dispose()
        screenSubscription?.dispose()
    }

    override fun deactivate() {
        // isReady is only ever set to true in this class, so once the page is ready every later
        // deactivate schedules the reveal again and replaces any pending timer.
        if (viewState.isReady) scheduleCommentBoxReveal()
        super.deactivate()
    }
    //endregion

    //region Presenter
    override fun getTheme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)

    override fun getPlaceHolderSetting(): PlaceHolderSetting? = viewState.setting?.placeHolderSetting

    override fun getReportSetting(): ReportSetting? = viewState.setting?.reportSetting

    override fun getCommentSetting(): CommentSetting? = viewState.setting?.commentSetting

    override fun getUser(): User? {
        return viewState.user
    }

    override fun getCommentCount(): Int {
        // Falls back to 0 while no content has been shown.
        return viewState.content?.commentCount ?: 0
    }

    override fun getCurrentIndex() : Int
    {
        return viewState.index
    }

    override fun getContent(): Content? {
        return viewState.content
    }

    /**
     * True only after updateCloseButton has found the page index past its configured condition.
     */
    override fun shouldReady(): Boolean {
        return viewState.isReady
    }

    /**
     * Reports isLoaded, which showContent copies from its isContentEdit flag.
     */
    override fun shouldEdit(): Boolean {
        return viewState.isLoaded
    }

    /**
     * Only stores the index; nothing is pushed to the view.
     */
    override fun setCurrentIndex(index: Int) {
        viewState.index = index
    }

    override fun showContent(content: Content, isContentEdit: Boolean) {
        viewState.content = content
        viewState.isLoaded = isContentEdit

        // The comment setting is null until the settings stream has delivered, and
        // isHideCommentBox receives that null unchanged.
        val isHideCommentBox = content.isHideCommentBox(viewState.setting?.commentSetting)

        // Example: a hidden comment box with 3 comments still gets a comment screen, while a
        // hidden box with 0 comments, or any edit content, leaves the current screens unchanged.
        if ((!isHideCommentBox || content.commentCount > 0) && !isContentEdit) {

            // Both screens are rebuilt from the configs cached at this moment. The content screen
            // keeps the contentId and pageIndex of the launching screen.
            val screens = listOf(
                ContentScreen(
                    viewState.screen.contentId,
                    viewState.newThemeConfig,
                    viewState.layoutConfig,
                    viewState.textSizeConfig,
                    viewState.preloadConfig,
                    viewState.textSizeLayoutSetting,
                    viewState.screen.pageIndex
                ),
                CommentScreen(
                    content.getContentComment(contentTypeBuilder),
                    false,
                    null,
                    CommentScreen.SubType.ARTICLE,
                    content.commentCount,
                    true,
                    viewState.newThemeConfig,
                    viewState.layoutConfig,
                    viewState.textSizeLayoutSetting,
                    false,
                    true
                )
            )
            // Caching the list lets attachView replay it and stops ensureScreens from replacing
            // it.
            viewState.screens = screens
            view?.showScreens(screens)
        }
    }

    override fun updateCloseButton() {
        // Does nothing until settings have been loaded.
        val contentViewStackSetting = viewState.setting?.contentViewStackSetting ?: return
        // Example: with articleViewCloseBtnCondition 3, pages 3 and above become ready and pages 0
        // to 2 do not. A condition of 0 or below never marks the page ready.
        if (viewState.screen.pageIndex >= contentViewStackSetting.articleViewCloseBtnCondition &&
            contentViewStackSetting.articleViewCloseBtnCondition > 0) {
            viewState.isReady = true
        }
    }
//endregion


    //region Privates
    private fun applyTheme() {
        // Needs both the themes and the chosen theme config. If either is missing, no theme is
        // shown, and whichever of the two streams delivers second triggers the update.
        val themes = viewState.themes ?: return
        val newThemeConfig = viewState.newThemeConfig ?: return
        view?.showTheme(themes.getTheme(newThemeConfig.theme))
    }

    private fun getWorkerScheduler(): Scheduler {
        return workerSchedulerLazy.value
    }

    /**
     * Zones are only stored in the state; nothing is pushed to the view.
     */
    private fun subscribeBookmarkZones() {

        bookmarkZonesSubscription?.dispose()
        bookmarkZonesSubscription = useCaseFactory.get().observeBookmarkZones()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .subscribe({ viewState.zones = it.bookmarkZones }, ErrorConsumer())

    }

    private fun subscribeNewThemeConfig() {
        newThemeConfigSubscription?.dispose()
        // On error the source is replaced by a single NewThemeConfig(null), which then completes.
        // The filter drops configs equal to the cached one, so applyTheme runs only on a change.
        // The map step stores the config and emits Unit, so applyTheme reads the value back from
        // the state.
        newThemeConfigSubscription = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(NewThemeConfigErrorFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .filter { it != viewState.newThemeConfig }
            .map { viewState.newThemeConfig = it }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({ applyTheme() }, ErrorConsumer())
    }

    private fun subscribeLayoutConfig() {
        layoutConfigSubscription?.dispose()
        // Layout, text size and preload configs are only stored. Screens built afterwards by
        // ensureScreens or showContent pick them up, but screens already shown are not rebuilt.
        layoutConfigSubscription = useCaseFactory.get().observeConfig(LayoutConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .subscribe({ viewState.layoutConfig = it }, ErrorConsumer())
    }

    private fun subscribeTextSizeConfig() {
        textSizeSubscription?.dispose()
        textSizeSubscription = useCaseFactory.get().observeConfig(TextSizeConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .subscribe({ viewState.textSizeConfig = it }, ErrorConsumer())
    }

    private fun subscribePreloadConfig() {
        preloadConfigSubscription?.dispose()
        preloadConfigSubscription = useCaseFactory.get().observeConfig(PreloadConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .subscribe({ viewState.preloadConfig = it }, ErrorConsumer())
    }

    private fun subscribeSettings() {
        settingsSubscription?.dispose()
        settingsSubscription = useCaseFactory.get().getSetting(false)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .map { newSettings ->
                val placeHolderChanged = newSettings.placeHolderSetting != viewState.setting?.placeHolderSetting
                // The old setting is read before it is replaced. On the first emission the cached
                // setting is null, so any non-null place holder setting counts as a change.
                viewState.setting = newSettings
                // Cached separately because both screen builders read textSizeLayoutSetting from
                // the state.
                viewState.textSizeLayoutSetting = newSettings.textSizeLayoutSetting
                PlaceHolderChange(placeHolderChanged)
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                // Reads the setting back from the state rather than from the emission, so the view
                // gets whatever is cached when this runs on the computation scheduler.
                if (it.placeHolderChanged) {
                    viewState.setting?.placeHolderSetting?.let { view?.showPlaceHolder(it) }
                }
            }, ErrorConsumer())
    }

    private fun subscribeThemes() {
        themesSubscription?.dispose()
        // An error is replaced by the ThemesErrorFallback value. That value is stored and applied
        // like any other result if it differs from the cached themes.
        themesSubscription = useCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesErrorFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .filter { it != viewState.themes }
            .map { viewState.themes = it }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({ applyTheme() }, ErrorConsumer())
    }

    private fun subscribeUser() {
        userSubscription?.dispose()
        // Emissions wrap the user in value. Values equal to the cached user are dropped, and the
        // view reads the stored user back from the state.
        userSubscription = useCaseFactory.get().observeCurrentUser()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .filter { it.value != viewState.user }
            .map { viewState.user = it.value }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({ view?.showUser(viewState.user) }, ErrorConsumer())
    }

    /**
     * Builds a lone content screen only when no screens are cached. It uses the contentId and
     * pageIndex of the launching screen plus whatever configs are cached at this point.
     */
    private fun ensureScreens() {
        if (viewState.screens != null) return
        val screens : List<Screen> = listOf(
            ContentScreen(
                viewState.screen.contentId,
                viewState.newThemeConfig,
                viewState.layoutConfig,
                viewState.textSizeConfig,
                viewState.preloadConfig,
                viewState.textSizeLayoutSetting,
                viewState.screen.pageIndex))
        viewState.screens = screens
        view?.showScreens(screens)

    }

    private fun scheduleCommentBoxReveal() {
        timerSubscription?.dispose()
        // The timer runs on io and the reveal runs on computation. Disposing the previous timer
        // means that several deactivations within one second reveal the box once, one second after
        // the last of them.
        timerSubscription = Observable.timer(1, TimeUnit.SECONDS)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({ view?.showCommentBox(true) }, ErrorConsumer())
    }
    //endregion
}
