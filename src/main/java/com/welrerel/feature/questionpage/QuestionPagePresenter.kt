/*
 * Drives the question page and keeps all page data in a QuestionPageState, which it replays to
 * each newly attached view. ContentService streams for theme config, layout, text size, settings
 * and themes keep that state current. Each stream runs on the io scheduler, writes state on a
 * shared worker scheduler and calls the view on the computation scheduler. Pages start as one
 * question screen and become two once setQuestion supplies the loaded question.
 */
package com.welrerel.feature.questionpage

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.question.QuestionScreen
import com.welrerel.feature.questionpage.related.RelatedQuestionScreen
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.getRelatedSize
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import dagger.Lazy
import java.util.concurrent.TimeUnit

class QuestionPagePresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<QuestionPageContract.View2, QuestionPageState>(), QuestionPageContract.Presenter {
    /**
     * Created on first use, then shared by the state-writing step of every stream.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    /**
     * One handle per stream, so each subscribe method can dispose its previous subscription and
     * onDestroy can release them all.
     */
    private var themeSubscription: Disposable? = null
    private var layoutSubscription: Disposable? = null
    private var textSizeSubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var closeButtonSubscription: Disposable? = null

    override var screenIndex: Int
        get() = viewState.screenIndex
        set(value) {
            viewState.screenIndex = value
        }

    override val question: Question?
        get() = viewState.question

    /**
     * The question screen takes its id from the page's launching screen, while the related screen
     * uses the question's own id, title and zone. Both copy the configs held in state at call
     * time, so configs that arrive later reach only screens built afterwards.
     */
    override fun setQuestion(question: Question) {
        viewState.question = question
        val questionScreen = QuestionScreen(
                viewState.screen.questionId,
                viewState.themeConfig,
                viewState.layoutConfig,
                viewState.textSizeConfig,
                viewState.textSizeLayoutSetting
        )
        val relatedScreen = RelatedQuestionScreen(
                question.questionId,
                question.title,
                question.publisherZone,
                viewState.screen.questionStack,
                viewState.setting?.qaNewsTabSetting?.qaRelated.getRelatedSize(),
                viewState.themeConfig,
                viewState.layoutConfig,
                viewState.textSizeConfig,
                viewState.textSizeLayoutSetting
        )
        // Replaces any earlier list, including the single-screen default, and is replayed to the
        // view on the next attach.
        val screens = listOf(questionScreen, relatedScreen)
        viewState.screens = screens
        view?.showScreens(screens)
    }

    override val isCloseButtonEnabled: Boolean
        get() = viewState.closeButtonEnabled

    /**
     * Replays cached pages, theme and QA tab first, then restarts every stream; each subscribe
     * method disposes its earlier subscription, so repeated attaches don't stack them.
     */
    override fun attachView(view: QuestionPageContract.View2) {
        super.attachView(view)
        viewState.screens?.let { view.showScreens(it) }
        applyThemeToView()
        viewState.setting?.qaNewsTabSetting?.let { view.showQaNewsTabSetting(it) }
        subscribeThemeConfig()
        subscribeLayoutConfig()
        subscribeTextSizeConfig()
        subscribeSetting()
        subscribeThemes()
        initScreens()
        reportPageView()
    }

    override fun onDestroy() {
        super.onDestroy()
        themeSubscription?.dispose()
        layoutSubscription?.dispose()
        textSizeSubscription?.dispose()
        settingSubscription?.dispose()
        themesSubscription?.dispose()
        closeButtonSubscription?.dispose()
    }

    /**
     * The one-second timer is armed only if checkCloseButton has already set the flag, and before
     * the base deactivation runs.
     */
    override fun deactivate() {
        if (viewState.closeButtonEnabled) {
            startCloseButtonTimer()
        }
        super.deactivate()
    }

    /**
     * Only ever enables. With articleViewCloseBtnCondition 3, a stack of 3 or more sets the flag
     * and a stack of 2 leaves it as it is. A condition of 0 or less never enables it, and without
     * a loaded setting nothing happens.
     */
    override fun checkCloseButton() {
        val contentViewStackSetting = viewState.setting?.contentViewStackSetting ?: return
        if (viewState.screen.questionStack.size >= contentViewStackSetting.articleViewCloseBtnCondition &&
                contentViewStackSetting.articleViewCloseBtnCondition > 0) {
            viewState.closeButtonEnabled = true
        }
    }

    /**
     * Needs both the theme list and the selected config, so whichever of the two theme streams
     * delivers last makes the theme visible.
     */
    private fun applyThemeToView() {
        val themes = viewState.themes ?: return
        val config = viewState.themeConfig ?: return
        view?.showTheme(themes.getTheme(config.theme))
    }

    private fun subscribeThemeConfig() {
        themeSubscription?.dispose()
        // On error the stream is replaced by a single NewThemeConfig(null). Values equal to the
        // stored config are dropped, so the view is only retinted on a change.
        themeSubscription = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(FallbackConfigFunction)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themeConfig }
                .map { viewState.themeConfig = it }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({ applyThemeToView() }, ErrorConsumer())
    }

    /**
     * Layout and text size are only stored, not pushed to the view; they take effect in screens
     * built later by initScreens or setQuestion.
     */
    private fun subscribeLayoutConfig() {
        layoutSubscription?.dispose()
        layoutSubscription = useCaseFactory.get().observeConfig(LayoutConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({ viewState.layoutConfig = it }, ErrorConsumer())
    }

    private fun subscribeTextSizeConfig() {
        textSizeSubscription?.dispose()
        textSizeSubscription = useCaseFactory.get().observeConfig(TextSizeConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({ viewState.textSizeConfig = it }, ErrorConsumer())
    }

    /**
     * The QA news tab is shown again only when its setting changed. On the first emission the
     * stored setting is null, so any non-null qaNewsTabSetting counts as a change.
     */
    private fun subscribeSetting() {
        settingSubscription?.dispose()
        settingSubscription = useCaseFactory.get().getSetting(flushCached = false)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // true when the QA news tab setting differs from the stored one
                    val flag = it.qaNewsTabSetting != viewState.setting?.qaNewsTabSetting
                    // Must come after the comparison above, which reads the previous setting.
                    viewState.setting = it
                    viewState.textSizeLayoutSetting = it.textSizeLayoutSetting
                    CloseButtonFlag(flag)
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it.isEnabled) {
                        viewState.setting?.qaNewsTabSetting?.let { view?.showQaNewsTabSetting(it) }
                    }
                }, ErrorConsumer())
    }

    private fun subscribeThemes() {
        themesSubscription?.dispose()
        // A failing theme load falls back to Themes(null, null), and results equal to the stored
        // themes are filtered out before being saved.
        themesSubscription = useCaseFactory.get().getThemes(isDarkMode = false)
                .onErrorResumeNext(FallbackThemesFunction)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map { viewState.themes = it }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({ applyThemeToView() }, ErrorConsumer())
    }

    /**
     * Leaves existing screens alone, whether replayed from state or set by setQuestion, so only a
     * page without screens gets the default list holding just the question screen.
     */
    private fun initScreens() {
        val screens = viewState.screens
        if (screens != null) return
        val newScreens = listOf(QuestionScreen(
                viewState.screen.questionId,
                viewState.themeConfig,
                viewState.layoutConfig,
                viewState.textSizeConfig,
                viewState.textSizeLayoutSetting
        ))
        viewState.screens = newScreens
        view?.showScreens(newScreens)
    }

    /**
     * Disposing the previous timer makes repeated deactivations restart the delay instead of
     * stacking; because of view?, nothing is shown if no view is attached when it fires.
     */
    private fun startCloseButtonTimer() {
        closeButtonSubscription?.dispose()
        closeButtonSubscription = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({ view?.showCloseButton(true) }, ErrorConsumer())
    }

    /**
     * Called on every attach; it calls removeFollowedZone for the page's question id, ignores a
     * successful result and passes errors to ErrorConsumer.
     */
    private fun reportPageView() {
        useCaseFactory.get().removeFollowedZone(viewState.screen.questionId)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(NoOpAction, ErrorConsumer())
    }

    /**
     * Carries the QA-tab-changed result from the setting map step to the subscriber.
     */
    private class CloseButtonFlag(val isEnabled: Boolean)

    private object NoOpAction : Action {
        override fun run() = Unit
    }

    /**
     * Fallback for the themes stream, so a failed load still emits a value.
     */
    private object FallbackThemesFunction : Function<Throwable, SingleSource<Themes>> {
        override fun apply(it: Throwable): SingleSource<Themes> {
            return Single.just(Themes(null, null))
        }
    }

    /**
     * Fallback for the theme config stream; its null config is stored if it differs from the
     * current one.
     */
    private object FallbackConfigFunction : Function<Throwable, ObservableSource<NewThemeConfig>> {
        override fun apply(t: Throwable): ObservableSource<NewThemeConfig> = Observable.just(NewThemeConfig(null))
    }
}
