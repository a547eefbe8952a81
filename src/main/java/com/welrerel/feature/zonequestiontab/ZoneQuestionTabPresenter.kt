/*
 * Keeps a paged list of question items for one zone, and hands each rebuilt list to the view.
 * `attachView` restores any saved items, then subscribes to publishers, theme config, layout
 * config, text size, preload config, settings and themes. Each of those streams writes into the
 * shared `viewState` on the worker scheduler. A first page is fetched only once themes, theme
 * config and layout config exist, and `buildInitialResult` also needs settings, publisher ids and
 * questions. Every rebuilt list is stored in `viewState.items` and parked in `adapter`, and
 * `logItemResult` pushes it to the view. `applyResult` then decides whether to fetch another page,
 * drop the footer, show the empty list or update the loading state.
 */
package com.welrerel.feature.zonequestiontab

import dagger.Lazy
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.item.QuestionItemBase
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabContract.Presenter
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabContract.View2 as View
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.getMaxQuestions
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import timber.log.Timber
import java.net.UnknownHostException
import java.util.concurrent.Callable

class ZoneQuestionTabPresenter(
        private val _UseCaseFactory: Lazy<ContentService>,
        private val _SchedulerFactory: Lazy<SchedulerFactory>,
        private val _ItemBuilder: Lazy<QuestionItemBuilder>
): BasePresenter<View, QuestionTabState>(), Presenter {
    /**
     * Outcome of one list rebuild. `isChanged` means a new list is pending and must be pushed.
     * `hasItemsFlag` means the fetched page was not empty. `loadState` selects the branch in
     * `applyResult`, where `null` does nothing beyond the push.
     */
    private inner class LoadResult(
            val isChanged: Boolean,
            val hasItemsFlag: Boolean,
            val loadState: Boolean?
    )

    /**
     * Each subscribe method disposes its own slot before reassigning it, so a second `attachView`
     * replaces streams rather than stacking them; `onDestroy` disposes every slot.
     */
    private var questionsSubscription: Disposable? = null
    private var themeConfigSubscription: Disposable? = null
    private var layoutConfigSubscription: Disposable? = null
    private var textSizeSubscription: Disposable? = null
    private var preloadSubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    /**
     * Shared by `loadQuestions` and `loadMoreQuestions`, so starting either one cancels a page
     * request still in flight.
     */
    private var pageLoadSubscription: Disposable? = null
    /**
     * Shared by `showShimmer`, `showLoading`, `hideLoading`, `showEmpty` and `showError`, so a
     * newer list update cancels a pending older one.
     */
    private var listUpdateSubscription: Disposable? = null
    /**
     * Page offsets are `index * pageSize`: with `index` 2 the next request starts at 80 and asks
     * for 40 questions.
     */
    private val pageSize = 40
    /**
     * Created on first use; every `map` step that reads or writes `viewState` is observed on this
     * scheduler.
     */
    private val _WorkerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }
    /**
     * Holds the latest built list between `setPending` and `takePending`, which `logItemResult`
     * reads and may find empty as `null`.
     */
    private val adapter = PendingItems()

    /**
     * A saved list is re-shown at the position last stored by `onItemSelected` before any stream
     * is resubscribed.
     */
    override fun attachView(view: View) {
        super.attachView(view)
        viewState.items?.let {
            view.setItems(it)
            view.scrollToItem(viewState.count)
            view.setLoadingState(true, false)
        }
        applyCurrentTheme()
        viewState.layoutConfig?.let { view.setLayoutConfig(it) }
        subscribeQuestions()
        subscribeThemeConfig()
        subscribeLayoutConfig()
        subscribeTextSize()
        subscribePreload()
        subscribeSetting()
        subscribeThemes()
        // The theme and layout streams call `loadQuestions` on their first value only when this
        // flag is false, and `onScreenSenderAction` clears it when it starts a load.
        viewState.isLoaded = true
    }

    override fun onDestroy() {
        super.onDestroy()
        questionsSubscription?.dispose()
        themeConfigSubscription?.dispose()
        layoutConfigSubscription?.dispose()
        textSizeSubscription?.dispose()
        preloadSubscription?.dispose()
        settingSubscription?.dispose()
        themesSubscription?.dispose()
        pageLoadSubscription?.dispose()
        listUpdateSubscription?.dispose()
    }

    /**
     * Returns `null` while `themes` is not loaded yet; the item builder receives this value as the
     * theme for every list it creates.
     */
    override fun getContentSource() = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    override fun getThemeConfig() = viewState.themeConfig

    override fun getLayoutConfig() = viewState.layoutConfig

    override fun getTextSizeConfig() = viewState.textSizeConfig

    override fun getTextSizeLayoutSetting() = viewState.setting?.textSizeLayoutSetting

    override fun getImpressionSetting() = viewState.setting?.impressionSetting

    /**
     * Reports `viewState.isRefreshing`, which `onScreenSenderAction` sets and
     * `onScreenSenderEvent` clears.
     */
    override fun isEmpty2() = viewState.isRefreshing

    /**
     * `isLoaded` and `setLoading` read and write the same `viewState.isEmpty` flag.
     */
    override fun isLoaded() = viewState.isEmpty

    override fun setLoading(loading: Boolean) {
        viewState.isEmpty = loading
    }

    /**
     * The stored position is what `attachView` scrolls back to when a saved list is restored.
     */
    override fun onItemSelected(position: Int) {
        viewState.count = position
    }

    /**
     * Only the first call after `attachView` starts a non-forced load, because it clears
     * `isLoaded`. Every call marks the screen as refreshing.
     */
    override fun onScreenSenderAction() {
        if (viewState.isLoaded) {
            viewState.isLoaded = false
            loadQuestions(false)
        }
        viewState.isRefreshing = true
    }

    override fun onScreenSenderEvent() {
        viewState.isRefreshing = false
    }

    /**
     * A forced load skips the `index <= 0` guard in `loadQuestions`, so it refetches the first
     * page even after pages were loaded.
     */
    override fun refresh() {
        loadQuestions(true)
    }

    /**
     * Asks for the next page at the current `index` without forcing.
     */
    override fun release() {
        loadMoreQuestions(false)
    }

    /**
     * Fire-and-forget: runs on the io scheduler, ignores completion and sends errors to
     * `ErrorConsumer`; `reportAction` follows the same pattern.
     */
    override fun trackAction(contentId: String, position: Int, extra: Int?) {
        _UseCaseFactory.get()
                .saveZonePosition(contentId, viewState.zoneId, position, extra)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action { }, ErrorConsumer())
    }

    override fun reportAction(contentId: String, position: Int, extra: Int?) {
        _UseCaseFactory.get()
                .updateZoneOrderIndex(contentId, viewState.zoneId, position, extra)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action { }, ErrorConsumer())
    }

    /**
     * Updates the view only when both themes and theme config are known, otherwise it leaves the
     * view as is.
     */
    private fun applyCurrentTheme() {
        val themes = viewState.themes
        val themeConfig = viewState.themeConfig
        if (themes != null && themeConfig != null) {
            view?.setContentSource(themes.getTheme(themeConfig.theme))
        }
    }

    private fun subscribeQuestions() {
        // Track the publisher ids used to filter the question list
        questionsSubscription?.dispose()
        // `startWith` supplies an empty publisher list, so `pageIds` becomes non-null at once and
        // the initial result can be built before real publishers arrive.
        questionsSubscription = _UseCaseFactory.get()
                .observeAllPublishers()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .startWith(Observable.just(emptyList<Publisher>()))
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // Only the first emission builds the list. Later ones just replace the ids
                    // used to filter later pages, and their `LoadResult(false, false, null)` makes
                    // `applyResult` do nothing.
                    val isFirstTime = viewState.pageIds == null
                    viewState.pageIds = it.map { it.id }.toSet()
                    if (isFirstTime) buildInitialResult()
                    else LoadResult(false, false, null)
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ applyResult(false, it.isChanged, it.hasItemsFlag, it.loadState) }, ErrorConsumer())
    }

    private fun subscribeThemeConfig() {
        themeConfigSubscription?.dispose()
        // `startWith(NewThemeConfig(null))` makes `themeConfig` non-null at once, and the equality
        // filter drops repeats of the stored config.
        themeConfigSubscription = _UseCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .startWith(Observable.just(NewThemeConfig(null)))
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .map {
                    // True only for the first value. It stores the config and may start the first
                    // load, while later values rebind the existing items to the new theme.
                    val isLoaded = viewState.themeConfig == null
                    viewState.themeConfig = it
                    val hasItems = if (isLoaded) false else applyThemeToItems()
                    if (isLoaded && !viewState.isLoaded) loadQuestions(false)
                    hasItems
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // Pushes the list only if items were rebound; the content source is reapplied
                    // either way.
                    if (it) logItemResult("observeNewThemeConfig")
                    applyCurrentTheme()
                }, ErrorConsumer())
    }

    private fun subscribeLayoutConfig() {
        layoutConfigSubscription?.dispose()
        layoutConfigSubscription = _UseCaseFactory.get()
                .observeConfig(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it !== viewState.layoutConfig }
                .map {
                    // The first config only enables loading; later configs rebuild the existing
                    // items with the new layout before the view gets the config.
                    val isLoaded = viewState.layoutConfig == null
                    viewState.layoutConfig = it
                    val hasItems = if (isLoaded) false else applyLayoutToItems()
                    if (isLoaded && !viewState.isLoaded) loadQuestions(false)
                    hasItems
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) logItemResult("observeLayoutConfig")
                    viewState.layoutConfig?.let { view?.setLayoutConfig(it) }
                }, ErrorConsumer())
    }

    private fun subscribeTextSize() {
        textSizeSubscription?.dispose()
        textSizeSubscription = _UseCaseFactory.get()
                .observeConfig(TextSizeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({ viewState.textSizeConfig = it }, ErrorConsumer())
    }

    private fun subscribePreload() {
        preloadSubscription?.dispose()
        preloadSubscription = _UseCaseFactory.get()
                .observeConfig(PreloadConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({ viewState.setPreloadConfig(it) }, ErrorConsumer())
    }

    private fun subscribeSetting() {
        settingSubscription?.dispose()
        settingSubscription = _UseCaseFactory.get()
                .getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // Computed before `setting` is overwritten, because the comparison needs the
                    // old value.
                    val needUpdateItems = it.titleSizeLayoutSetting != viewState.setting?.titleSizeLayoutSetting
                    val isLoaded = viewState.setting == null
                    viewState.setting = it
                    // The first setting may complete the inputs `buildInitialResult` needs. Later
                    // settings rebuild items only if `titleSizeLayoutSetting` changed, and report
                    // that as `isChanged`.
                    if (isLoaded) buildInitialResult()
                    else {
                        val hasItems = if (!isLoaded && needUpdateItems) applyLayoutToItems() else false
                        LoadResult(hasItems, false, null)
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ applyResult(false, it.isChanged, it.hasItemsFlag, it.loadState) }, ErrorConsumer())
    }

    private fun subscribeThemes() {
        themesSubscription?.dispose()
        themesSubscription = _UseCaseFactory.get()
                .getThemes(false)
                .onErrorResumeNext(ThemesErrorFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map {
                    // Same first-value rule as the theme config: store and maybe load on the first
                    // value, rebind existing items afterwards.
                    val isLoaded = viewState.themes == null
                    viewState.themes = it
                    val hasItems = if (isLoaded) false else applyThemeToItems()
                    if (isLoaded && !viewState.isLoaded) loadQuestions(false)
                    hasItems
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) logItemResult("getThemes")
                    applyCurrentTheme()
                }, ErrorConsumer())
    }

    /**
     * Logs the simple class names of the pending items and pushes them to the view; with nothing
     * pending it only logs.
     */
    private fun logItemResult(caller: String) {
        val list = adapter.takePending()
        Timber.d("showItemResult $caller ${list?.map { it::class.java.simpleName }}")
        if (list != null) view?.setItems(list)
    }

    /**
     * True when the current list holds at least one `QuestionItemBase`; false for a `null` or
     * empty list. Callers show placeholders only when this is false.
     */
    private fun hasShimmerItem(): Boolean {
        return viewState.items?.firstOrNull { it is QuestionItemBase } != null
    }

    private fun showShimmer() {
        // Placeholders need a layout config, and the callable yields true only when the builder
        // returned a list, which is the only case that pushes.
        val callable = Callable {
            viewState.layoutConfig?.let { config ->
                _ItemBuilder.get().createPlaceholderItems(
                        items = viewState.items,
                        theme = getContentSource(),
                        layoutConfig = config
                )?.also {
                    viewState.items = it
                    adapter.setPending(it)
                }
            } != null
        }
        // Disposing here cancels the pending push of an earlier update, but `viewState.items`
        // keeps whatever a callable that already ran wrote.
        listUpdateSubscription?.dispose()
        listUpdateSubscription = _UseCaseFactory.get()
                .executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("showShimmerAsync") }, ErrorConsumer())
    }

    private fun showLoading() {
        // Appends a footer item to the current list; with no current list nothing changes and
        // nothing is pushed.
        val callable = Callable {
            viewState.items?.let { list ->
                _ItemBuilder.get().appendFooterItem(list, getContentSource()).also {
                    viewState.items = it
                    adapter.setPending(it)
                }
            } != null
        }
        listUpdateSubscription?.dispose()
        listUpdateSubscription = _UseCaseFactory.get()
                .executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("showLoadingAsync") }, ErrorConsumer())
    }

    private fun hideLoading() {
        // `removeFooterItem` may return `null`, and in that case the list is left unchanged and
        // not pushed.
        val callable = Callable {
            viewState.items?.let { list ->
                _ItemBuilder.get().removeFooterItem(list)?.also {
                    viewState.items = it
                    adapter.setPending(it)
                }
            } != null
        }
        listUpdateSubscription?.dispose()
        listUpdateSubscription = _UseCaseFactory.get()
                .executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("hideLoadingAsync") }, ErrorConsumer())
    }

    private fun showEmpty() {
        // Replaces the whole list with the empty-zone items and always pushes, whatever was shown
        // before.
        val callable = Callable {
            _ItemBuilder.get()
                    .createNoVideoItems(getContentSource())
                    .also {
                        viewState.items = it
                        adapter.setPending(it)
                    }
            Unit
        }
        listUpdateSubscription?.dispose()
        listUpdateSubscription = _UseCaseFactory.get()
                .executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ logItemResult("showEmptyAsync") }, ErrorConsumer())
    }

    private fun showError() {
        // Replaces the whole list with progress items. It is used when a first-page load fails and
        // no question items are shown.
        val callable = Callable {
            _ItemBuilder.get()
                    .createProgressItems()
                    .also {
                        viewState.items = it
                        adapter.setPending(it)
                    }
            Unit
        }
        listUpdateSubscription?.dispose()
        listUpdateSubscription = _UseCaseFactory.get()
                .executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ logItemResult("showErrorAsync") }, ErrorConsumer())
    }

    /**
     * Non-forced calls run only while `index <= 0`. `buildInitialResult` sets `index` to 1, so
     * after a first page only `refresh` reloads. Themes, theme config and layout config must all
     * be present.
     */
    private fun loadQuestions(force: Boolean) {
        if ((force || viewState.index <= 0)
                && viewState.themes != null
                && viewState.themeConfig != null
                && viewState.layoutConfig != null) {
            val showShimmer = !hasShimmerItem()
            if (showShimmer) showShimmer()
            // Runs the view call on the UI scheduler; this subscription is not stored, so later
            // loads never cancel it.
            _UseCaseFactory.get()
                .executeAsync(Callable { view?.setEmptyState(true, showShimmer) })
                .subscribeOn(_SchedulerFactory.get().uiScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe()
            pageLoadSubscription?.dispose()
            // Always fetches offset 0; the `map` stores the raw page so `buildInitialResult` can
            // rebuild the list from scratch.
            pageLoadSubscription = _UseCaseFactory.get()
                    .getQuestions(viewState.zoneId, 0, pageSize)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .observeOn(_WorkerScheduler)
                    .map {
                        viewState.questions = it
                        buildInitialResult()
                    }
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .subscribe({
                                   applyResult(force, it.isChanged, it.hasItemsFlag, it.loadState)
                               },
                               object: ErrorConsumer() {
                                   // Shows error items when no question items exist yet. With
                                   // questions already shown, it clears the content only for an
                                   // `UnknownHostException`.
                                   override fun accept(throwable: Throwable) {
                                       super.accept(throwable)
                                       view?.setLoadingState(true, false)
                                       if (!hasShimmerItem()) showError()
                                       else if (throwable is UnknownHostException) view?.clearContent()
                                   }
                               })
        }
    }

    /**
     * Shows placeholders when no question items exist, otherwise a footer, then requests the page
     * at offset `index * pageSize`. With `index` 1 that is questions 40 to 79.
     */
    private fun loadMoreQuestions(force: Boolean) {
        val showShimmer = !hasShimmerItem()
        if (showShimmer) showShimmer()
        else showLoading()
        view?.setEmptyState(false, showShimmer)
        pageLoadSubscription?.dispose()
        pageLoadSubscription = _UseCaseFactory.get()
                .getQuestions(viewState.zoneId, viewState.index * pageSize, pageSize)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // `index` advances before filtering, so a page that filters down to nothing is
                    // still skipped next time. Without layout config, setting or publisher ids,
                    // the page is dropped with `loadState` `null`.
                    viewState.layoutConfig?.let { config ->
                        viewState.setting?.let { setting ->
                            viewState.pageIds?.let { pageIds ->
                                viewState.index++
                                val list = it.filter {
                                    (it.publisherId == null || !pageIds.contains(it.publisherId))
                                            && !viewState.seenIds.contains(it.questionId)
                                }
                                // Records kept ids, so a question repeated on a later page is not
                                // added twice.
                                viewState.seenIds.addAll(list.map { it.questionId })
                                // A non-empty page that filters to nothing still reports
                                // `hasItemsFlag` true with `loadState` true. For example, 40
                                // questions all from hidden publishers make `applyResult` fetch
                                // the next page at once.
                                if (list.isEmpty()) LoadResult(
                                        isChanged = false,
                                        hasItemsFlag = it.isNotEmpty(),
                                        loadState = true
                                )
                                else _ItemBuilder.get().addQuestionItems(
                                        items = viewState.items ?: emptyList(),
                                        theme = getContentSource(),
                                        layoutConfig = config,
                                        setting = setting,
                                        questions = list
                                ).let { items ->
                                    viewState.items = items
                                    adapter.setPending(items)
                                    // While the combined list has fewer than 6 items,
                                    // `applyResult` keeps fetching; from 6 items on it only
                                    // updates the loading state.
                                    LoadResult(
                                            isChanged = true,
                                            hasItemsFlag = it.isNotEmpty(),
                                            loadState = items.size < 6
                                    )
                                }
                            }
                        }
                    } ?: LoadResult(false, it.isNotEmpty(), null)
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    applyResult(force, it.isChanged, it.hasItemsFlag, it.loadState)
                },
                object : ErrorConsumer() {
                    // Removes the footer so the list does not stay in a loading look after a
                    // failed page.
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        hideLoading()
                        view?.setLoadingState(true, false)
                    }
                })
    }

    /**
     * Needs layout config, setting, publisher ids and questions; if any is missing it returns a
     * no-op result. It resets paging to `index` 1 and builds the list from the first page.
     */
    private fun buildInitialResult() = viewState.let {
        it.layoutConfig?.let { config ->
            it.setting?.let { setting ->
                it.pageIds?.let { pageIds ->
                    it.questions?.let { questions ->
                        viewState.index = 1
                        // `seenIds` is reset to every id on this page, including questions
                        // filtered out by publisher.
                        viewState.seenIds.clear()
                        viewState.seenIds.addAll(questions.map { it.questionId })
                        questions.filter {
                            !pageIds.contains(it.publisherId)
                        }.let { list ->
                            if (list.isEmpty()) {
                                // If every first-page question is hidden, placeholders are shown
                                // and `loadState` true lets `applyResult` fetch the next page. The
                                // builder may return `null`, and then nothing is pushed.
                                _ItemBuilder.get().createPlaceholderItems(
                                        items = viewState.items,
                                        theme = getContentSource(),
                                        layoutConfig = config
                                )?.let {
                                    viewState.items = it
                                    adapter.setPending(it)
                                    LoadResult(
                                            isChanged = true,
                                            hasItemsFlag = questions.isNotEmpty(),
                                            loadState = true
                                    )
                                } ?: LoadResult(false, questions.isNotEmpty(), true)
                            } else _ItemBuilder.get().addQuestionItems(
                                    items = emptyList(),
                                    theme = getContentSource(),
                                    layoutConfig = config,
                                    setting = setting,
                                    questions = list
                            ).let {
                                viewState.items = it
                                adapter.setPending(it)
                                LoadResult(
                                        isChanged = true,
                                        hasItemsFlag = questions.isNotEmpty(),
                                        loadState = it.size < 6)
                            }
                        }
                    }
                }
            }
        }
    } ?: LoadResult(false, false, null)

    /**
     * Rebinds the current items to the selected theme. It returns true only when themes, theme
     * config and items all exist, which is when a new list is pending.
     */
    private fun applyThemeToItems(): Boolean {
        viewState.themes?.let { themes -> viewState.themeConfig?.let { themeConfig ->
            viewState.items?.let { items ->
                _ItemBuilder.get().bindItems(
                        items, themes.getTheme(themeConfig.theme))
                        .also {
                            viewState.items = it
                            adapter.setPending(it)
                        }
                        return true
            }
        }}
        return false
    }

    /**
     * Rebuilds the current items with the current layout, setting and theme; it returns false when
     * an input is missing or the builder returns `null`.
     */
    private fun applyLayoutToItems(): Boolean {
        viewState.layoutConfig?.let { config ->
            viewState.setting?.let { setting ->
                viewState.items?.let { items ->
                    _ItemBuilder.get()
                            .buildItems(items, getContentSource(), config, setting)
                            ?.also {
                                viewState.items = it
                                adapter.setPending(it)
                            }?.let { return true } ?: run { return false }
                }
            }
        }
        return false
    }

    /**
     * Pushes the pending list first, so every branch below acts on what the view already shows.
     */
    private fun applyResult(force: Boolean, changed: Boolean, hasItems: Boolean, loadState: Boolean?) {
        if (changed) logItemResult("showQuestions")
        // More pages are allowed only while loaded pages stay under the zone's maximum and the
        // last page had questions. With a maximum of 200 and `index` 5, 200 < 200 fails and paging
        // stops.
        val showLoading = viewState.index * pageSize < viewState.setting?.zoneSetting.getMaxQuestions() &&
                hasItems
        when (loadState) {
            // If more pages are allowed, the next one is fetched. Otherwise a list with questions
            // loses its footer, and a list without questions becomes the empty list.
            true -> if (showLoading) loadMoreQuestions(force)
                    else if (hasShimmerItem()) {
                        hideLoading()
                        view?.setLoadingState(false, force)
                    } else showEmpty()
            // The list is long enough, so the view only learns whether more pages are available.
            false -> view?.setLoadingState(showLoading, force)
            null -> {}
        }
    }
}
