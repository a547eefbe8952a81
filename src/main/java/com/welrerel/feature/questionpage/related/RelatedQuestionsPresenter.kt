/*
 * Builds and keeps the list of related questions shown under a question by merging several
 * reactive sources into one shared view state. Each observe method subscribes on the IO scheduler,
 * writes a viewState field on a worker scheduler, and then rebuilds or rethemes the items. The
 * resulting list is stored in viewState.items and staged in a PendingItems holder; logItemResult,
 * running on the computation scheduler, takes the staged list and passes it to the view. The
 * related-question load starts only once both themes and the theme config are known. Ads are
 * preloaded after the first setting arrives, and when loading ends, ad items are merged into the
 * current list.
 */
package com.welrerel.feature.questionpage.related

import dagger.Lazy
import com.dorrivo.ads.ZAdsBundle
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.item.QuestionItemBase
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class RelatedQuestionsPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>,
    private val _ItemBuilder: Lazy<RelatedQuestionItemBuilder>
) : BasePresenter<RelatedQuestionContract.View2, RelatedQuestionState>(),
    RelatedQuestionContract.Presenter {

    /**
     * One Disposable per stream, so that restarting one source cancels only that source's previous
     * subscription.
     */
    private var publishersDisposable: Disposable? = null
    private var newThemeConfigDisposable: Disposable? = null
    private var preloadConfigDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var itemsDisposable: Disposable? = null
    private var relatedLoadDisposable: Disposable? = null
    private var recentIdsDisposable: Disposable? = null
    private var adsDisposable: Disposable? = null

    /**
     * Created on first use. The map steps that write viewState run here rather than on the IO
     * scheduler.
     */
    private val _WorkerScheduler: Scheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }
    /**
     * Holds the most recently built list between the map step that builds it and the subscriber
     * that shows it through logItemResult.
     */
    private val itemAdapter = PendingItems()

    /**
     * Cached items, header and user are shown first, so a re-attached view is filled before any
     * stream emits. The final load call returns early until themes and theme config are both in
     * viewState, so on a first attach the load is started later from observeNewThemeConfig or
     * observeThemes.
     */
    override fun attachView(view: RelatedQuestionContract.View2) {
        super.attachView(view)
        viewState.items?.let(view::showItems)
        applyThemes()
        view.showUser(viewState.user)
        observePublishers()
        observeNewThemeConfig()
        observePreloadConfig()
        observeSetting()
        observeThemes()
        observeUser()
        observeRecentQuestionIds()
        loadRelatedQuestionsAsync()
    }

    override fun onDestroy() {
        super.onDestroy()
        publishersDisposable?.dispose()
        newThemeConfigDisposable?.dispose()
        preloadConfigDisposable?.dispose()
        settingDisposable?.dispose()
        userDisposable?.dispose()
        itemsDisposable?.dispose()
        relatedLoadDisposable?.dispose()
        recentIdsDisposable?.dispose()
        adsDisposable?.dispose()
    }

    override val themeConfig: NewThemeConfig?
        get() = viewState.newThemeConfig

    override val layoutConfig: LayoutConfig?
        get() = viewState.layoutConfig

    override val textSizeConfig: TextSizeConfig?
        get() = viewState.textSizeConfig

    override val preloadConfig: PreloadConfig?
        get() = viewState.preloadConfig

    /**
     * The loaded setting takes precedence; the screen's own value is used until a setting has
     * arrived.
     */
    override val textSizeLayoutSetting: TextSizeLayoutSetting?
        get() = this.viewState.setting?.textSizeLayoutSetting ?: this.viewState.screen.textSizeLayoutSetting

    /**
     * Reports viewState.isShown, the flag that loadMore sets and retry clears.
     */
    override fun isLoggedIn(): Boolean = viewState.isShown

    override fun getUser(): User? = viewState.user

    override fun refresh() {
        loadRelatedQuestionsAsync()
    }

    override fun loadMore() {
        viewState.isShown = true
    }

    override fun retry() {
        viewState.isShown = false
    }

    /**
     * Saves the click with the current layout config, or SMALL when none has loaded. Completion is
     * ignored, errors go to ErrorConsumer, and no Disposable is kept for these calls.
     */
    override fun onContentClicked(contentId: String, wrpContent: Content?, source: String, pos: Int, groupPos: Int?) {
        _UseCaseFactory.get()
            .saveLayoutConfig(contentId, source, viewState.layoutConfig ?: LayoutConfig.SMALL, pos, groupPos)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(NoOpCompleteA, ErrorConsumer())
        // Only a passed content object is marked as saved.
        wrpContent?.run {
            _UseCaseFactory.get()
                .setContentSaved(this, true)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(NoOpCompleteB, ErrorConsumer())
        }
    }

    override fun onQuestionClicked(contentId: String, pos: Int, groupPos: Int?) {
        // The zone key is the prefix plus the question id; for example, question id "42" gives
        // "qa_related_42".
        _UseCaseFactory.get()
            .saveZonePosition(contentId, "qa_related_" + viewState.screen.questionId, pos, groupPos)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(NoOpCompleteC, ErrorConsumer())
    }

    /**
     * Needs both themes and theme config and returns quietly if either is missing. It is therefore
     * called again after every accepted theme or config update.
     */
    private fun applyThemes() {
        val themes = viewState.themes ?: return
        val newThemeConfig = viewState.newThemeConfig ?: return
        this.view?.showHeader(themes.getTheme(newThemeConfig.theme))
    }

    private fun observePublishers() {
        publishersDisposable?.dispose()
        // Publisher ids are gathered into viewState.indexes, and buildItems drops questions from
        // those publishers. A stream error is replaced by an empty list, which excludes no
        // publisher.
        publishersDisposable = _UseCaseFactory.get()
            .observeAllPublishers()
            .onErrorReturn { emptyList() }
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map { publishers ->
                viewState.indexes = publishers.map { it.id }.toSet()
                buildItems()
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                // The list is shown only when buildItems had all of its inputs and staged a list.
                if (it) logItemResult("observeBlockZones")
            }, ErrorConsumer())
    }

    private fun observeNewThemeConfig() {
        newThemeConfigDisposable?.dispose()
        // On error, a config with a null theme is used instead. The filter drops emissions equal
        // to the stored config, so repeats cause no rebuild.
        newThemeConfigDisposable = _UseCaseFactory.get()
            .observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(NewThemeConfigFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.newThemeConfig }
            .map {
                // The first config may be the last missing input for the load, so it starts the
                // load and returns false because there is no new list to show yet. Later configs
                // rebind the existing items to the new theme.
                val isFirst = viewState.newThemeConfig == null
                viewState.newThemeConfig = it
                if (isFirst) {
                    loadRelatedQuestionsAsync()
                    false
                } else {
                    rethemeItems()
                }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if (it) logItemResult("observeNewThemeConfig")
                // Runs for every config that passes the filter, the first included, so the header
                // follows the latest theme.
                applyThemes()
            }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadConfigDisposable?.dispose()
        // Only stored for the preloadConfig getter. There is no error fallback, so an error
        // reaches ErrorConsumer and ends this stream.
        preloadConfigDisposable = _UseCaseFactory.get()
            .observeConfig(PreloadConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe(Consumer {
                viewState.preloadConfig = it
            }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get()
            .getSetting(false)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                // Only the first setting builds items and starts the ad preload. Later settings
                // just replace viewState.setting, which later builds and ad refreshes read.
                val isFirst = viewState.setting == null
                viewState.setting = it
                val changed = if (isFirst) buildItems() else false
                if (isFirst) preloadAdsAsync()
                changed
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if (it) logItemResult("getSetting")
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // On error, an empty Themes(null, null) is used. As with the config, the first value
        // starts the load and later distinct values retheme the items.
        themesDisposable = _UseCaseFactory.get()
            .getThemes(false)
            .onErrorResumeNext(ThemesFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.themes }
            .map {
                val isFirst = viewState.themes == null
                viewState.themes = it
                if (isFirst) {
                    loadRelatedQuestionsAsync()
                    false
                } else {
                    rethemeItems()
                }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if (it) logItemResult("getThemes")
                applyThemes()
            }, ErrorConsumer())
    }

    private fun observeUser() {
        userDisposable?.dispose()
        // The emission wraps the user in value, which can be null. Only a changed user is stored
        // and then shown on the computation scheduler.
        userDisposable = _UseCaseFactory.get()
            .observeCurrentUser()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it.value != viewState.user }
            .map {
                viewState.user = it.value
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                this.view?.showUser(viewState.user)
            }, ErrorConsumer())
    }

    private fun observeRecentQuestionIds() {
        recentIdsDisposable?.dispose()
        // Search history ids feed buildItems, which moves matching questions to the end. An error
        // becomes an empty list, which moves nothing.
        recentIdsDisposable = _UseCaseFactory
            .get()
            .getSearchHistory()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .onErrorReturn { emptyList() }
            .observeOn(_WorkerScheduler)
            .map {
                viewState.questionIds = it
                buildItems()
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if (it) logItemResult("getRecentQuestionIds")
            }, ErrorConsumer())
    }

    /**
     * takePending yields the staged list or null. With null, only the log line is written and the
     * view is not touched.
     */
    private fun logItemResult(msg: String) {
        val items = itemAdapter.takePending()
        timber.log.Timber.d("showItemResult $msg ${items?.map { it::class.java.simpleName }}")
        items?.let { this.view?.showItems(it) }
    }

    /**
     * True when any current item is a QuestionItemBase. The load uses this to skip the shimmer
     * when question items are already listed.
     */
    private fun hasPlaceholderItem(): Boolean {
        val items = viewState.items ?: return false
        return items
            .firstOrNull { it is QuestionItemBase } != null
    }

    /**
     * The builder may return null for no change. Then nothing is staged and the subscriber shows
     * nothing.
     */
    private fun showShimmerAsync() {
        val func = Callable {
            val themeConfig = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
            val oldItems = viewState.items
            val newItems = _ItemBuilder.get().createPlaceholderItems(oldItems, themeConfig)
            if (newItems != null) {
                viewState.items = newItems
                itemAdapter.setPending(newItems)
                true
            } else {
                false
            }
        }
        // Shimmer, empty and error lists share itemsDisposable, so starting one cancels a
        // still-pending other.
        itemsDisposable?.dispose()
        itemsDisposable = _UseCaseFactory
            .get()
            .executeAsync(func)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if (it) logItemResult("showShimmerAsync")
            }, ErrorConsumer())
    }

    /**
     * Stages the empty list unconditionally, so the subscriber shows it without checking a flag.
     */
    private fun showEmptyAsync() {
        val func = Callable {
            val themeConfig = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
            val emptyItems = _ItemBuilder.get().createEmptyItems(themeConfig)
            viewState.items = emptyItems
            itemAdapter.setPending(emptyItems)
        }
        itemsDisposable?.dispose()
        itemsDisposable = _UseCaseFactory
            .get()
            .executeAsync(func)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                logItemResult("showEmptyAsync")
            }, ErrorConsumer())
    }

    /**
     * A failed load replaces the list with the builder's loading items.
     */
    private fun showErrorAsync() {
        val func = Callable {
            val emptyItems = _ItemBuilder.get().createLoadingItems()
            viewState.items = emptyItems
            itemAdapter.setPending(emptyItems)
        }
        itemsDisposable?.dispose()
        itemsDisposable = _UseCaseFactory
            .get()
            .executeAsync(func)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                logItemResult("showErrorAsync")
            }, ErrorConsumer())
    }

    /**
     * Guard: without themes and theme config, nothing is requested. A relatedCount of 0 shows the
     * empty list without a network call. The request asks for relatedCount + 20 from offset 0; for
     * example, relatedCount 5 requests 25. This leaves room for the questions that buildItems
     * filters out before it takes relatedCount.
     */
    private fun loadRelatedQuestionsAsync() {
        if (viewState.themes == null || viewState.newThemeConfig == null) return
        if (this.viewState.screen.relatedCount == 0) {
            this.showEmptyAsync()
            return
        }
        if (!hasPlaceholderItem()) {
            this.showShimmerAsync()
        }
        // A refresh cancels any earlier load still in flight before it starts a new one.
        relatedLoadDisposable?.dispose()
        relatedLoadDisposable = _UseCaseFactory
            .get()
            .getQuestionReplies(this.viewState.screen.questionId, 0, this.viewState.screen.relatedCount + 20)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                viewState.questions = it
                buildItems()
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if (it) logItemResult("loadRelatedQuestions")
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    showErrorAsync()
                }
            })
    }

    /**
     * Only entries with a non-empty id and a non-negative index are requested. With none, no ads
     * are preloaded. The question id and title are sent as targeting, and the preload is keyed by
     * the question id.
     */
    private fun preloadAdsAsync() {
        if (this.viewState.screen.relatedCount == 0) {
            return
        }
        val setting = viewState.setting ?: return
        val adsBundle = ZAdsBundle()
        var requested = false
        for (questionRelated in setting.adsQaSetting.questionRelated ?: emptyList()) {
            if (questionRelated.id.isNotEmpty() && questionRelated.index >= 0) {
                adsBundle.addAdsZoneIdMap(questionRelated.id, ZAdsNative::class.java)
                requested = true
            }
        }
        if (!requested) return

        adsBundle.addAdsTargeting("news_id", this.viewState.screen.questionId)
        adsBundle.addAdsTargeting("news_title", this.viewState.screen.title)
        adsBundle.setAdsListener(object : ZAdsListener {
            // Success and failure both set isReady and refresh the list, so the items are rebuilt
            // whether or not ads loaded.
            override fun onAdsLoadFinished() {
                this@RelatedQuestionsPresenter.viewState.isReady = true
                showAdsAsync()
            }

            override fun onAdsLoadFailed(code: Int) {
                this@RelatedQuestionsPresenter.viewState.isReady = true
                showAdsAsync()
            }
        })
        adsBundle.preloadAds(this.viewState.screen.questionId)
    }

    /**
     * Does nothing until isReady is set. It needs a setting and a current list; the builder
     * returns null when nothing changes, and then nothing is shown.
     */
    private fun showAdsAsync() {
        if (!viewState.isReady) return
        val func = Callable {
            val setting = viewState.setting ?: return@Callable false
            val oldItems = viewState.items ?: return@Callable false

            val themeConfig = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
            val newItems = _ItemBuilder.get()
                .refreshAds(oldItems, themeConfig, setting, viewState.screen.questionId, viewState.screen.title, viewState.screen.extras)
            if (newItems != null) {
                viewState.items = newItems
                itemAdapter.setPending(newItems)
                true
            } else {
                false
            }
        }
        // Ads have their own Disposable, so an ad refresh and the shimmer, empty and error builds
        // do not cancel each other.
        adsDisposable?.dispose()
        adsDisposable = _UseCaseFactory
            .get()
            .executeAsync(func)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if (it) logItemResult("showAdsAsync")
            }, ErrorConsumer())
    }

    /**
     * Returns false, leaving items unchanged, until setting, questions, publisher ids and history
     * ids have all loaded. The filter drops questions whose id is in relatedIds and those whose
     * publisher is in indexes, but keeps questions with a null publisher.
     */
    private fun buildItems(): Boolean {
        val setting = viewState.setting ?: return false
        val questions = viewState.questions ?: return false
        val publishers = viewState.indexes ?: return false
        val questionIds = viewState.questionIds ?: return false
        val newQuestions = questions
            .filter {
                !viewState.relatedIds.contains(it.questionId) &&
                        (it.publisherId == null || !publishers.contains(it.publisherId))
            }
            .asSequence()
            .toMutableList()
        // Keyed by questionId; with duplicate ids, the later question wins.
        val mapQuestions = newQuestions.map { it.questionId to it }.toMap()
        // Questions listed in questionIds are moved to the end of the list, keeping that order.
        for (i in questionIds.indices.reversed()) {
            // Trace: with list [A,B,C,D] and questionIds [B,D], D is handled first and moved to
            // the end, giving [A,B,C,D], then B, giving [A,C,D,B].
            val question = mapQuestions[questionIds[i]]
            if (question != null) {
                newQuestions.remove(question)
                newQuestions.add(question)
            }
        }

        val themeConfig = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
        // The cut happens after the reorder, so moved questions are the first to be dropped when
        // more than relatedCount remain.
        val partQuestions = newQuestions
            .take(this.viewState.screen.relatedCount)

        val newItems = when {
            // When filtering leaves no questions, the empty list is shown instead of question
            // items.
            partQuestions.isEmpty() -> _ItemBuilder.get().createEmptyItems(themeConfig)
            else -> _ItemBuilder.get().createQuestionItems(themeConfig, setting, partQuestions)
        }
        viewState.items = newItems
        itemAdapter.setPending(newItems)
        return true
    }

    /**
     * Rebinds the existing items to the current theme and returns false when no list has been
     * built yet.
     */
    private fun rethemeItems(): Boolean {
        val themes = viewState.themes ?: return false
        val newThemeConfig = viewState.newThemeConfig ?: return false
        val oldItems = viewState.items ?: return false
        val newItems = _ItemBuilder.get().rebindItems(oldItems, themes.getTheme(newThemeConfig.theme))
        viewState.items = newItems
        itemAdapter.setPending(newItems)
        return true
    }

    /**
     * Supplies a config with a null theme, so a config error still allows the load to start.
     */
    private object NewThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {

        override fun apply(t: Throwable): ObservableSource<out NewThemeConfig> {
            return Observable.just(NewThemeConfig(null))
        }
    }

    /**
     * Supplies empty themes, so a themes error still allows the load to start.
     */
    private object ThemesFallback : Function<Throwable, SingleSource<out Themes>> {

        override fun apply(t: Throwable): SingleSource<out Themes> {
            return Single.just(Themes(null, null))
        }
    }

    /**
     * Empty completion callbacks for the three fire-and-forget click saves, one per call.
     */
    private object NoOpCompleteA : Action {
        override fun run() {
        }
    }

    private object NoOpCompleteB : Action {
        override fun run() {
        }
    }

    private object NoOpCompleteC : Action {
        override fun run() {
        }
    }
}
