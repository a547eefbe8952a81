/*
 * Runs the feedback dialog. On attach it first shows whatever theme, hide setting and reasons the
 * view state already holds. It then loads or observes each of these from ContentService, writes
 * the results into FeedbackDialogState and shows them again. The view is only updated once both
 * values of a pair are present: themes with theme config, or setting with reasons. Each
 * subscription has its own Disposable, which is replaced before each new subscription and disposed
 * in onDestroy.
 */
package com.welrerel.feature.feedbackdialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import dagger.Lazy
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.FeedbackReason
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.getHideArticleDefaultReasons
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import java.util.concurrent.TimeUnit

class FeedbackDialogPresenter(private val useCaseFactory: Lazy<ContentService>,
                              private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<FeedbackDialogContract.View2, FeedbackDialogState>(), FeedbackDialogContract.Presenter {

    /**
     * This is created on first use. Both theme streams compare and write viewState on it before
     * they switch to the computation scheduler.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    private var themeConfigDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var hideSettingDisposable: Disposable? = null
    private var submitDisposable: Disposable? = null

    override fun attachView(view: FeedbackDialogContract.View2) {
        super.attachView(view)
        // Values already in viewState are shown right away, without waiting for the loads started
        // below.
        applyTheme()
        applyHideSetting()
        observeThemeConfig()
        loadHideSettingAndReasons()
        observeThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        themeConfigDisposable?.dispose()
        themesDisposable?.dispose()
        hideSettingDisposable?.dispose()
        submitDisposable?.dispose()
    }

    override fun loadFeedbackReasons(reasons: List<FeedbackReason>) {
        view?.setSubmitEnabled(false)
        // Disposing the previous send means only the latest reasons are reported. On success the
        // view is told and submit stays disabled. On failure the error goes to ErrorConsumer
        // first, then submit is enabled again so the user can retry.
        submitDisposable?.dispose()
        submitDisposable = useCaseFactory.get().sendFeedback(viewState.screen.contentId, reasons)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            view?.onFeedbackSent()
                        },
                        object : ErrorConsumer() {
                            override fun accept(throwable: Throwable) {
                                super.accept(throwable)
                                view?.setSubmitEnabled(true)
                            }
                        }
                )
    }

    /**
     * This is null until both themes and a theme config are loaded; after that it is whatever
     * getTheme returns for the configured theme.
     */
    override val settings: ThemeConfig2?
        get() = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    private fun applyTheme() {
        viewState.apply {
            // The theme is looked up by the config's theme, so nothing is shown while either value
            // is still null.
            if (themes != null && themeConfig != null) {
                themes!!.getTheme(themeConfig!!.theme)?.let { view?.showSettings(it) }
            }
        }
    }

    private fun applyHideSetting() {
        viewState.apply {
            val hideSetting = setting?.hideSetting
            if (feedbackReasons != null && hideSetting != null) {
                view?.showFeedbackReasons(hideSetting, feedbackReasons!!)
            }
        }
    }

    private fun observeThemeConfig() {
        themeConfigDisposable?.dispose()
        // A failed config read becomes NewThemeConfig(null) instead of ending the stream. Configs
        // equal to the stored one are dropped, so applyTheme runs only on a change.
        themeConfigDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigErrorFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themeConfig }
                .map { viewState.themeConfig = it }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({ applyTheme() }, ErrorConsumer())
    }

    private fun loadHideSettingAndReasons() {
        // Once both values are stored, a later attach neither fetches them again nor waits for
        // them.
        if (viewState.setting?.hideSetting != null && viewState.feedbackReasons != null) return
        // Reasons that fail, or take longer than 500 ms, become an empty list, which the zip below
        // swaps for default reasons.
        val feedbacksObservable = useCaseFactory.get().getFeedbackReasons(viewState.screen.contentId)
            .timeout(500, TimeUnit.MILLISECONDS)
            .onErrorResumeNext(FeedbackReasonsErrorFallback)
        hideSettingDisposable?.dispose()
        // The timer keeps the result from arriving sooner than 500 ms.
        hideSettingDisposable = Observable.zip<List<FeedbackReason>, Setting, Long, Unit>(
            feedbacksObservable.toObservable(),
            useCaseFactory.get().getSetting(false).toObservable(),
            Observable.timer(500, TimeUnit.MILLISECONDS),
            Function3 { reasons, setting, _ ->
                viewState.setting = setting
                // For example, no reasons from the server gives the hideSetting defaults, and two
                // reasons are kept as they are. An error from getSetting is not replaced, so the
                // zip fails and nothing is shown.
                viewState.feedbackReasons =  if(reasons.isEmpty()) setting.hideSetting.getHideArticleDefaultReasons() else reasons
            })
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe(
                { applyHideSetting() },
                ErrorConsumer()
            )
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // Errors become Themes(null, null), and themes equal to the stored ones are filtered out
        // before applyTheme runs.
        themesDisposable = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesErrorFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map { viewState.themes = it }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({ applyTheme() }, ErrorConsumer())
    }
}
