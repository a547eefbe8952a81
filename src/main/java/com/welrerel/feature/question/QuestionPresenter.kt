/*
 * Drives a question screen by keeping the question, its answer list and the theme, layout, text
 * size, setting and user values in viewState, and rebuilding the list when any of them changes.
 * attachView replays stored state to the view and then subscribes to each config stream. Each
 * stream moves from the io scheduler to one worker scheduler, where viewState and the list are
 * changed, and then to the ui scheduler. Every rebuilt list is stored in viewState.items and in
 * the pending adapter, and logItemResult on the ui thread takes it and shows it. The question
 * loads once themes and theme config are both known, and its first answer page loads once every
 * config is present.
 */
package com.welrerel.feature.question

import com.dorrivo.ads.ZAdsBundle
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.welrerel.R
import com.welrerel.app.EventLogger
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.data.ContentCache
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.question.b.AnswerItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.QaNewsTabSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.device.errors.ErrorConsumer
import dagger.Lazy
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.concurrent.Callable

/**
 * Each dependency is a dagger Lazy, so it is created on its first get() call, and those calls
 * happen only inside the methods below.
 */
class QuestionPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>,
    private val _DataCache: Lazy<ContentCache>,
    private val _ItemBuilder: Lazy<QuestionItemBuilder>,
    private val _LogManager: Lazy<EventLogger>
) : BasePresenter<QuestionContract.View2, QuestionState>(), QuestionContract.Presenter {
    /**
     * Answers are fetched in pages of 40, and page n starts at offset n * 40. For example, a
     * request with pageIndex 2 asks for the answers from 80 on.
     */
    private val pageSize = 40
    /**
     * Created on first use and then reused, so all list and viewState changes below that hop here
     * share this one Scheduler instead of the io or ui threads.
     */
    private val _WorkerScheduler: Scheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }
    /**
     * Builder steps set it with each newly built list, and logItemResult reads it back with
     * takePending and passes the result to the view.
     */
    private val adapter = PendingItems()
    /**
     * One handle per subscription. Each method disposes its old handle before replacing it, so
     * calling attachView again does not leave duplicate subscriptions, and onDestroy disposes them
     * all.
     */
    private var themeConfigDisposable: Disposable? = null
    private var layoutConfigDisposable: Disposable? = null
    private var textSizeConfigDisposable: Disposable? = null
    private var preloadConfigDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var questionDisposable: Disposable? = null
    private var answersDisposable: Disposable? = null
    private var answersVoteDisposable: Disposable? = null
    private var contentLoadingDisposable: Disposable? = null
    private var voteAnswerEventDisposable: Disposable? = null
    private var answerCreatedDisposable: Disposable? = null
    private var expandCollapseDisposable: Disposable? = null
    private var adsDisposable: Disposable? = null

    /**
     * These getters read viewState directly, so they return whatever the streams last stored
     * there.
     */
    override fun getQuestion(): Question? = viewState.question
    override fun getThemeConfig(): NewThemeConfig? = viewState.themeConfig
    override fun getLayoutConfig(): LayoutConfig? = viewState.layoutConfig
    override fun getTextSizeConfig(): TextSizeConfig? = viewState.textSizeConfig
    override fun getPreloadConfig(): PreloadConfig? = viewState.preloadConfig
    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? = viewState.textSizeLayoutSetting
    override fun getQaNewsTabSetting(): QaNewsTabSetting? = viewState.setting?.qaNewsTabSetting
    override fun getUser(): User? = viewState.user

    /**
     * Replays what viewState already holds (list, question, theme and user) before resubscribing,
     * so a reattached view shows the old screen at once. setHasMore(true) lets the view ask for
     * more answers again. loadQuestion runs last and does nothing until both themes and theme
     * config are present.
     */
    override fun attachView(view: QuestionContract.View2) {
        super.attachView(view)
        viewState.items?.let {
            view.showItems(it)
            view.setHasMore(true)
        }
        viewState.question?.let { view.showQuestion(it) }
        updateThemeView()
        view.showUser(viewState.user)
        observeThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeSetting()
        observeThemes()
        observeVoteAnswerEvent()
        observeUser()
        loadQuestion()
    }

    override fun retryLoadQuestion() {
        loadQuestion()
    }

    override fun onLoadMoreAnswers() {
        loadMoreAnswers()
    }

    /**
     * The click is logged with SMALL layout if no layout config has arrived yet, and the content
     * is also saved when the object is known. Both calls run on the io scheduler and are not kept,
     * so onDestroy does not cancel them.
     */
    override fun onContentClicked(contentId: String, content: Content?, source: String, index: Int, position: Int?) {
        val layoutConfig = viewState.layoutConfig
        _UseCaseFactory.get()
            .logContentClick(contentId, source, layoutConfig ?: LayoutConfig.SMALL, index, position)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(NoOpActionB, ErrorConsumer())
        if (content != null) {
            _UseCaseFactory.get().setContentSaved(content, true)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(NoOpActionC, ErrorConsumer())
        }
    }

    /**
     * Sends the vote only. Changes to the shown list come from the vote events handled in
     * observeVoteAnswerEvent.
     */
    override fun onAnswerVoted(answerId: String, voteType: Int) {
        _UseCaseFactory.get().voteAnswer(answerId, voteType)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(NoOpActionD, ErrorConsumer())
    }

    /**
     * The source string is built from the screen's question id; for example, id 123 gives
     * "question_123".
     */
    override fun onQuestionVoted(contentId: String, voteType: Int, position: Int?) {
        _UseCaseFactory.get().updateQuestionVote(contentId, "question_${viewState.screen.questionId}", voteType, position)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(NoOpActionA, ErrorConsumer())
    }

    /**
     * COLLAPSE is stored first, so getExpandState reports it at once. The measured heights are
     * then applied off the ui thread. A previous expand or collapse is disposed, so only the
     * latest request's result is delivered.
     */
    override fun collapseAnswers(height: Map<ListItem, Int>) {
        _LogManager.get().logEventRes(R.string.logQuestionCollapse)
        viewState.expandState = QuestionContract.ExpandState.COLLAPSE
        // Yields false when there is no list yet, and then nothing is shown.
        val callable = Callable {
            viewState.items?.let {
                val newItems = _ItemBuilder.get().applyImageHeights(it, viewState.themes?.getTheme(viewState.themeConfig?.theme), height)
                viewState.items = newItems
                adapter.setPending(newItems)
                true
            } ?: false
        }
        expandCollapseDisposable?.dispose()
        expandCollapseDisposable = _UseCaseFactory.get().fromCallable(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("collapse")
                }
            }, ErrorConsumer())
    }

    /**
     * Follows the same flow as collapseAnswers, except that the list goes through resetItems and
     * no heights are needed.
     */
    override fun expandAnswers() {
        _LogManager.get().logEventRes(R.string.logQuestionExpand)
        viewState.expandState = QuestionContract.ExpandState.EXPAND
        val callable = Callable {
            viewState.items?.let {
                val newItems = _ItemBuilder.get().resetItems(it)
                viewState.items = newItems
                adapter.setPending(newItems)
                true
            } ?: false
        }
        expandCollapseDisposable?.dispose()
        expandCollapseDisposable = _UseCaseFactory.get().fromCallable(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("expand")
                }
            }, ErrorConsumer())
    }

    override fun getExpandState(): QuestionContract.ExpandState = viewState.expandState

    /**
     * Shows content only when the view, themes and theme config are all present. themes.getTheme
     * picks the entry named by themeConfig.theme.
     */
    private fun updateThemeView() {
        view?.let {
            viewState.themes?.let { themes ->
                viewState.themeConfig?.let { themeConfig ->
                    it.showContent(themes.getTheme(themeConfig.theme))
                }
            }
        }
    }

    /**
     * A stream error is replaced by ThemeConfigFallback, so the screen still gets a config and can
     * load the question. Equal values are filtered out. The first value calls loadQuestion and
     * yields false because no list is built here; later values reapply the theme to the existing
     * list.
     */
    private fun observeThemeConfig() {
        themeConfigDisposable?.dispose()
        themeConfigDisposable = _UseCaseFactory.get().observe(NewThemeConfig::class.java)
            .onErrorResumeNext(ThemeConfigFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.themeConfig }
            .map {
                val isFirst = viewState.themeConfig == null
                viewState.themeConfig = it
                if (!isFirst) applyThemeToItems() else {
                    loadQuestion()
                    false
                }
            }
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ if (it) { logItemResult("observeNewThemeConfig") }; updateThemeView() }, ErrorConsumer())
    }

    /**
     * The first layout config builds the whole list with applyAllConfigs. If that succeeds,
     * meaning every config and the question are present, the first answer page is fetched. Later
     * changes only relayout the existing list.
     */
    private fun observeLayoutConfig() {
        layoutConfigDisposable?.dispose()
        layoutConfigDisposable = _UseCaseFactory.get().observe(LayoutConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.layoutConfig }
            .map {
                val isFirst = viewState.layoutConfig == null
                viewState.layoutConfig = it
                if (!isFirst) applyLayoutAndTextSize() else {
                    val result = applyAllConfigs()
                    if (result) reloadAnswers()
                    result
                }
            }
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ if (it) { logItemResult("observeLayoutConfig") } }, ErrorConsumer())
    }

    /**
     * Mirrors observeLayoutConfig for text size. Whichever of layout, text size or setting arrives
     * last makes applyAllConfigs succeed, and reloadAnswers ignores repeats once a page is loaded.
     */
    private fun observeTextSizeConfig() {
        textSizeConfigDisposable?.dispose()
        textSizeConfigDisposable = _UseCaseFactory.get().observe(TextSizeConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.textSizeConfig }
            .map {
                val isFirst = viewState.textSizeConfig == null
                viewState.textSizeConfig = it
                if (!isFirst) applyLayoutAndTextSize() else {
                    val result = applyAllConfigs()
                    if (result) reloadAnswers()
                    result
                }
            }
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ if (it) { logItemResult("observeTextSizeConfig") } }, ErrorConsumer())
    }

    /**
     * The value is only stored and nothing is rebuilt; it is read back through getPreloadConfig.
     */
    private fun observePreloadConfig() {
        preloadConfigDisposable?.dispose()
        preloadConfigDisposable = _UseCaseFactory.get().observe(PreloadConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe({ viewState.preloadConfig = it }, ErrorConsumer())
    }

    /**
     * The setting stream is subscribed to with false, and each value arrives on the worker
     * scheduler.
     */
    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get().observeSetting(false)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                // Computed before viewState is overwritten, because both checks compare against
                // the old values.
                val isChanged = it.textSizeLayoutSetting != viewState.textSizeLayoutSetting
                val isFirstTextSize = viewState.textSizeLayoutSetting == null
                val isFirst = viewState.setting == null
                viewState.setting = it
                viewState.textSizeLayoutSetting = it.textSizeLayoutSetting
                // The first text-size setting builds the full list and fetches answers, a changed
                // one relayouts the list, and an unchanged one rebuilds nothing.
                when {
                    isFirstTextSize -> {
                        val result = applyAllConfigs()
                        if (result) reloadAnswers()
                        result
                    }
                    isChanged -> applyLayoutAndTextSize()
                    else -> false
                }.also {
                    // Ads are preloaded on the first setting. loadQuestion also calls preloadAds,
                    // because it needs both the setting and the question.
                    if (isFirst) preloadAds()
                }
            }
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ if (it) { logItemResult("getSetting") } }, ErrorConsumer())
    }

    /**
     * Uses the same first-value logic as observeThemeConfig. On error it falls back to
     * ThemesFallback, and later changes reapply the theme.
     */
    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get().observeThemes(false)
            .onErrorResumeNext(ThemesFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.themes }
            .map {
                val isFirstGet = viewState.themes == null
                viewState.themes = it
                when {
                    isFirstGet -> {
                        loadQuestion()
                        false
                    }
                    else -> applyThemeToItems()
                }
            }
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ if (it) { logItemResult("getThemes") }; updateThemeView() }, ErrorConsumer())
    }

    private fun observeVoteAnswerEvent() {
        voteAnswerEventDisposable?.dispose()
        voteAnswerEventDisposable = _UseCaseFactory.get().observeVoteAnswerEvents()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                viewState.items?.let { items ->
                    _ItemBuilder.get().applyVoteTypes(items, mapOf(it.answerId to it.voteType))?.let {
                        viewState.items = it
                        adapter.setPending(it)
                        true
                    } ?: false
                } ?: false
            }
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ if (it) { logItemResult("observeVoteAnswerEvent") } }, ErrorConsumer())
        // An answer sent to this question: the question (its answer count) and its first page are read again.
        answerCreatedDisposable?.dispose()
        // There is no subscribeOn here, and only events for this screen's question pass. Clearing
        // question and pageIndex is required because loadQuestion only runs while question is
        // null, and reloadAnswers returns early while pageIndex > 0.
        answerCreatedDisposable = _UseCaseFactory.get().observeAnswerCreatedEvents()
            .filter { it == viewState.screen.questionId }
            .observeOn(_WorkerScheduler)
            .subscribe({
                viewState.question = null
                viewState.pageIndex = 0
                loadQuestion()
            }, ErrorConsumer())
    }

    /**
     * Stores each changed user. The ui step shows viewState.user rather than the emitted value.
     */
    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = _UseCaseFactory.get().observeCurrentUser()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it.value != viewState.user }
            .map {
                viewState.user = it.value
                // Refresh the user's votes on the answers already shown once logged in
                it.value.isLoggedIn().takeIf { it }
                    ?.let { viewState.items?.filterIsInstance<AnswerItem>()?.map { it.answer.answerId } }
                    ?.let { loadAnswersVote(it) }
                // The map yields Unit, so the ui step runs for every changed user, logged in or
                // not.
                Unit
            }
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ view?.showUser(viewState.user) }, ErrorConsumer())
    }

    /**
     * Shows the pending list if there is one, and writes a debug line with the item class names
     * either way.
     */
    private fun logItemResult(action: String) {
        val newItems = adapter.takePending()
        Timber.d("showItemResult $action ${newItems?.map { it::class.java.simpleName }}")
        newItems?.let { view?.showItems(it) }
    }

    /**
     * Adds the content footer to the current list, which may still be null here. The four footer
     * helpers share contentLoadingDisposable, so a newer footer change cancels delivery of an
     * older one.
     */
    private fun showContentLoadingAsync() {
        val callable = Callable {
            val items = viewState.items
            val newItems = _ItemBuilder.get().appendContentFooter(items, viewState.themes?.getTheme(viewState.themeConfig?.theme))
            viewState.items = newItems
            adapter.setPending(newItems)
        }
        contentLoadingDisposable?.dispose()
        contentLoadingDisposable = _UseCaseFactory.get().fromCallable(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ logItemResult("showContentLoadingAsync") }, ErrorConsumer())
    }

    /**
     * If removeContentFooter returns null, nothing changed and nothing is shown.
     */
    private fun hideContentLoadingAsync() {
        val callable = Callable {
            viewState.items?.let {
                _ItemBuilder.get().removeContentFooter(it)?.let { newItems ->
                    viewState.items = newItems
                    adapter.setPending(newItems)
                    true
                } ?: false
            } ?: false
        }
        contentLoadingDisposable?.dispose()
        contentLoadingDisposable = _UseCaseFactory.get().fromCallable(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ if (it) { logItemResult("hideContentLoadingAsync") } }, ErrorConsumer())
    }

    /**
     * Same as showContentLoadingAsync, but with appendFooterItem, which is used while answers
     * load.
     */
    private fun showLoadingAsync() {
        val callable = Callable {
            val items = viewState.items
            val newItems = _ItemBuilder.get().appendFooterItem(items, viewState.themes?.getTheme(viewState.themeConfig?.theme))
            viewState.items = newItems
            adapter.setPending(newItems)
        }
        contentLoadingDisposable?.dispose()
        contentLoadingDisposable = _UseCaseFactory.get().fromCallable(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ logItemResult("showLoadingAsync") }, ErrorConsumer())
    }

    /**
     * Undoes showLoadingAsync. A null from removeFooterItem means no change.
     */
    private fun hideLoadingAsync() {
        val callable = Callable {
            viewState.items?.let {
                _ItemBuilder.get().removeFooterItem(it)?.let { newItems ->
                    viewState.items = newItems
                    adapter.setPending(newItems)
                    true
                } ?: false
            } ?: false
        }
        contentLoadingDisposable?.dispose()
        contentLoadingDisposable = _UseCaseFactory.get().fromCallable(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ if (it) { logItemResult("hideLoadingAsync") } }, ErrorConsumer())
    }

    /**
     * Runs only while no question is held and both themes and theme config have arrived, so its
     * many callers (attach, retry, first theme values, answer created) can call it freely.
     */
    private fun loadQuestion() {
        if (viewState.question == null && viewState.themes != null && viewState.themeConfig != null) {
            // Calls setLoading(false) on the ui scheduler; the error path below calls
            // setLoading(true).
            _UseCaseFactory.get().fromCallable { view?.setLoading(false) }
                .subscribeOn(_SchedulerFactory.get().uiScheduler())
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe()
            var question = viewState.question
            // _DataCache.removeQuestion is tried first. Only if it gives null is the content
            // footer shown and the question fetched.
            if (question == null) question = _DataCache.get().removeQuestion(viewState.screen.questionId)
            val observable = if (question != null) Single.just(question) else {
                showContentLoadingAsync()
                _UseCaseFactory.get().getQuestion(viewState.screen.questionId)
            }
            questionDisposable?.dispose()
            questionDisposable = observable
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    viewState.question = it
                    applyAllConfigs().also {
                        if (it) reloadAnswers()
                        preloadAds()
                    }
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) { logItemResult("loadQuestion") }
                    viewState.question?.let { view?.showQuestion(it) }
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        hideContentLoadingAsync()
                        view?.setLoading(true)
                    }
                })
        }
    }

    /**
     * Fetches the first page at offset 0 only while no page is loaded. AnswerLoader(true) then
     * sets pageIndex to 1, so later calls from the config streams return at once. On failure the
     * loading footer is removed.
     */
    private fun reloadAnswers() {
        if (viewState.pageIndex > 0) return
        showLoadingAsync()
        answersDisposable?.dispose()
        answersDisposable = _UseCaseFactory.get().getAnswers(viewState.screen.questionId, 0, pageSize)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map(AnswerLoader(true))
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({
                if (it.replaced) { logItemResult("reloadAnswers") }
                view?.setHasMore(it.hasMore)
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    hideLoadingAsync()
                }
            })
    }

    /**
     * Needs a first page already loaded. With pageIndex 2 it asks for offset 80. On failure,
     * setHasMore(true) lets the view ask for the page again.
     */
    private fun loadMoreAnswers() {
        if (viewState.pageIndex == 0) return
        showLoadingAsync()
        answersDisposable?.dispose()
        answersDisposable = _UseCaseFactory.get().getAnswers(viewState.screen.questionId, viewState.pageIndex * pageSize, pageSize)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map(AnswerLoader(false))
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({
                if (it.replaced) { logItemResult("loadMoreAnswers") }
                view?.setHasMore(it.hasMore)
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    view?.setHasMore(true)
                }
            })
    }

    /**
     * Fetches counts for the given ids and merges them into the list through applyVoteTypes. A new
     * call disposes the previous request.
     */
    private fun loadAnswersVote(ids: List<String>) {
        answersVoteDisposable?.dispose()
        answersVoteDisposable = _UseCaseFactory.get().getCountsByIds(ids)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                viewState.items?.let { items ->
                    _ItemBuilder.get().applyVoteTypes(items, it)?.let {
                        viewState.items = it
                        adapter.setPending(it)
                        true
                    } ?: false
                } ?: false
            }
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("loadAnswersVote")
                    view?.showLoadingAsync()
                }
            }, ErrorConsumer())
    }

    /**
     * Needs both the setting and the question, so it works whichever of them arrives second.
     */
    private fun preloadAds() {
        val setting = viewState.setting ?: return
        val question = viewState.question ?: return
        val adsBundle = ZAdsBundle()
        var hasAds = false
        // Each answer-list zone with a non-empty id, and the bottom zone if its id is non-empty,
        // is registered as native. If there are none, nothing is preloaded.
        setting.adsQaSetting.questionAnswerList?.let {
            for (item in it) {
                if (item.id.isEmpty()) continue
                adsBundle.addAdsZoneIdMap(item.id, ZAdsNative::class.java)
                hasAds = true
            }
        }
        val bottom = setting.adsQaSetting.questionBottom
        val bottomId = bottom?.id ?: ""
        if (bottomId.isNotEmpty()) {
            adsBundle.addAdsZoneIdMap(bottomId, ZAdsNative::class.java)
            hasAds = true
        }
        if (!hasAds) return
        // Targeting uses the question id and title, and the content url is the question url.
        adsBundle.addAdsTargeting("news_id", question.questionId)
        adsBundle.addAdsTargeting("news_title", question.title)
        adsBundle.setAdsContentUrl(question.url)
        // Success and failure are handled the same way: both mark loading as finished and run
        // showAdsAsync.
        adsBundle.setAdsListener(object : ZAdsListener {
            override fun onAdsLoadFinished() {
                viewState.adsLoaded = true
                showAdsAsync()
            }

            override fun onAdsLoadFailed(error: Int) {
                viewState.adsLoaded = true
                showAdsAsync()
            }
        })
        // Preloading is keyed by this screen's question id.
        adsBundle.preloadAds(viewState.screen.questionId)
    }

    /**
     * Inserts ads only after loading has finished. Without a setting, question or list it yields
     * false and nothing is shown, and a null from insertAds also means no change.
     */
    private fun showAdsAsync() {
        if (!viewState.adsLoaded) return
        val callable = Callable {
            val setting = viewState.setting ?: return@Callable false
            val question = viewState.question ?: return@Callable false
            viewState.items?.let {
                _ItemBuilder.get().insertAds(it, viewState.themes?.getTheme(viewState.themeConfig?.theme), setting, question)?.let {
                    viewState.items = it
                    adapter.setPending(it)
                    true
                } ?: false
            } ?: false
        }
        adsDisposable?.dispose()
        adsDisposable = _UseCaseFactory.get().fromCallable(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe({ if (it) { logItemResult("showAdsAsync") } }, ErrorConsumer())
    }

    /**
     * Returns false when themes, theme config or the list is missing, and callers then show
     * nothing.
     */
    private fun applyThemeToItems(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val items = viewState.items ?: return false
        val newItems = _ItemBuilder.get().applyTheme(items, themes.getTheme(themeConfig.theme))
        viewState.items = newItems
        adapter.setPending(newItems)
        return true
    }

    /**
     * Needs layout, text size, text-size setting and the list. A null from applyLayout leaves
     * viewState.items unchanged and returns false.
     */
    private fun applyLayoutAndTextSize(): Boolean {
        val layoutConfig = viewState.layoutConfig ?: return false
        val textSizeConfig = viewState.textSizeConfig ?: return false
        val textSizeLayoutSetting = viewState.textSizeLayoutSetting ?: return false
        val items = viewState.items ?: return false
        val newItems = _ItemBuilder.get().applyLayout(items, layoutConfig, textSizeConfig, textSizeLayoutSetting)
        viewState.items = newItems ?: return false
        adapter.setPending(newItems)
        return true
    }

    /**
     * Returns false until themes, theme config, layout, text size, text-size setting and question
     * are all present, while the setting may still be null. applyAll does not take the current
     * list, so its result replaces that list entirely.
     */
    private fun applyAllConfigs(): Boolean {
        val themes = viewState.themes ?: return false
        val newThemeConfig = viewState.themeConfig ?: return false
        val newLayoutConfig = viewState.layoutConfig ?: return false
        val newTextSizeConfig = viewState.textSizeConfig ?: return false
        val newTextSizeSetting = viewState.textSizeLayoutSetting ?: return false
        val question = viewState.question ?: return false
        val items = _ItemBuilder.get().applyAll(
            themes.getTheme(newThemeConfig.theme),
            newLayoutConfig,
            newTextSizeConfig,
            newTextSizeSetting,
            viewState.setting,
            question,
            viewState.adsLoaded
        )
        viewState.items = items
        adapter.setPending(items)
        return true
    }

    /**
     * Runs on the worker. With refresh it sets pageIndex to 1 and clears the known ids; otherwise
     * pageIndex goes up by one and answers whose ids are already known are dropped. For example, a
     * page that repeats two shown answers adds only the rest. The votes for the kept answers are
     * fetched, and buildAnswerItems builds the new list from the current items.
     */
    private inner class AnswerLoader(val refresh: Boolean) : Function<List<Answer>, AnswerLoadResult> {
        override fun apply(answers: List<Answer>): AnswerLoadResult {
            val distinctAnswers = if (refresh) {
                viewState.pageIndex = 1
                viewState.answerIds.clear()
                answers
            } else {
                viewState.pageIndex++
                answers.filter { !viewState.answerIds.contains(it.answerId) }
            }
            viewState.answerIds.addAll(distinctAnswers.map { it.answerId })
            loadAnswersVote(distinctAnswers.map { it.answerId })
            // Without a question or list nothing is built, but pageIndex and the id set have
            // already changed. hasMore is true whenever the fetched page was non-empty, even if
            // every answer was a duplicate.
            val question = viewState.question
                ?: return AnswerLoadResult(false, answers.isNotEmpty())
            viewState.items?.let { items ->
                val newItems = _ItemBuilder.get().buildAnswerItems(
                    items,
                    viewState.themes?.getTheme(viewState.themeConfig?.theme),
                    viewState.setting,
                    question,
                    distinctAnswers,
                    viewState.adsLoaded
                )
                viewState.items = newItems
                adapter.setPending(newItems)
                return AnswerLoadResult(true, answers.isNotEmpty())
            } ?: return AnswerLoadResult(false, answers.isNotEmpty())
        }
    }

    /**
     * Disposes every kept subscription. The one-off click and vote calls and the ads listener are
     * not held here.
     */
    override fun onDestroy() {
        super.onDestroy()
        themeConfigDisposable?.dispose()
        layoutConfigDisposable?.dispose()
        textSizeConfigDisposable?.dispose()
        preloadConfigDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
        questionDisposable?.dispose()
        answersDisposable?.dispose()
        answersVoteDisposable?.dispose()
        contentLoadingDisposable?.dispose()
        voteAnswerEventDisposable?.dispose()
        answerCreatedDisposable?.dispose()
        expandCollapseDisposable?.dispose()
        adsDisposable?.dispose()
    }

    /**
     * replaced tells the ui step whether a new list is pending, and hasMore is passed on to
     * setHasMore.
     */
    private inner class AnswerLoadResult(val replaced: Boolean, val hasMore: Boolean)
}
