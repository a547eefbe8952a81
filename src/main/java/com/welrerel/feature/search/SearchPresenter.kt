/*
 * Drives a search screen: with no keyword it loads a list of hot keywords, and with a keyword it
 * pages search results, 40 at a time, into a list of view items. Item lists are built on a worker
 * scheduler, written into viewState and staged in a PendingItems holder; a later step on the UI
 * scheduler takes the staged list and hands it to the view. No load starts until themes, the theme
 * config and the setting have all arrived from their observers, and the first arrival of each
 * calls refreshSearch, so loading begins with whichever comes last. The paging position and the
 * set of already-shown content ids live in viewState and are reset whenever the keyword changes or
 * the first page is reloaded.
 */
package com.welrerel.feature.search

import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.util.ZoneConfig
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.getMaxArticles
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.Callable
import timber.log.Timber

class SearchPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>,
    private val _ItemBuilder: Lazy<SearchItemFactory>
) : BasePresenter<SearchContract.View2, SearchState>(), SearchContract.Presenter {

    /**
     * Each field holds at most one live subscription: every starter disposes the previous one
     * before storing its new one, and onDestroy disposes them all.
     */
    private var keywordsDisposable: Disposable? = null
    private var contentsDisposable: Disposable? = null
    private var themeDisposable: Disposable? = null
    private var layoutDisposable: Disposable? = null
    private var textSizeDisposable: Disposable? = null
    private var preloadDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var bookmarkDisposable: Disposable? = null
    /**
     * Used only for restoring cached keyword results in isTopicSaved.
     */
    private var searchDisposable: Disposable? = null
    /**
     * Shared by showNoItemsLoading, showErrorAsync and showEmptyAsync, so starting one of them
     * disposes a still-pending other.
     */
    private var itemsDisposable: Disposable? = null

    /**
     * Outcome of mapping one fetched page: reloadRequired says a new list was staged, itemCount is
     * the page size before duplicates are dropped, and hasMore asks the caller to fetch further
     * pages.
     */
    private class LoadResult(
        val reloadRequired: Boolean,
        val itemCount: Int,
        val hasMore: Boolean
    )

    /**
     * The request offset is pageIndex times this value; after the first page pageIndex is 1, so
     * the next request skips 40 contents.
     */
    private val pageSize = 40
    /**
     * Created on first use; viewState is written from this scheduler as well as from the UI
     * scheduler.
     */
    private val workerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }
    /**
     * Handoff between worker and UI: builders call setPending, and logItemResult takes what is
     * staged and shows it.
     */
    private val itemAdapter = PendingItems()

    /**
     * Shows any items kept in viewState before subscribing. With a keyword, viewState.hasMore
     * holds whether the keyword's zone is among the bookmark zones (set in reloadBookmarkZones)
     * and picks showLoading or setRefreshing; when it is null, neither is called.
     */
    override fun attachView(view: SearchContract.View2) {
        super.attachView(view)
        viewState.items?.let { items ->
            view.showItems(items)
            view.showState(false, true, items.any { it is ZoneArticleItem })
        }
        if (viewState.keyword.isNullOrEmpty()) {
            view.showLoading()
        } else {
            viewState.hasMore?.let { saved ->
                if (saved) {
                    view.showLoading()
                } else {
                    view.setRefreshing(viewState.items?.any { it is ZoneArticleItem } ?: false)
                }
            }
            view.showError(viewState.keyword)
            reloadBookmarkZones()
        }
        // refreshSearch at the end does nothing unless themes, theme config and setting are
        // already in viewState, for example from an earlier attach; otherwise the first emissions
        // of these observers start the load.
        applyThemeToView()
        observeNewThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeSetting()
        observeThemes()
        refreshSearch(reload = false, reloadZone = true)
    }

    /**
     * The reads and saves started by openContent and clearSearch are not stored in any field, so
     * they are not disposed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        keywordsDisposable?.dispose()
        contentsDisposable?.dispose()
        themeDisposable?.dispose()
        layoutDisposable?.dispose()
        textSizeDisposable?.dispose()
        preloadDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        bookmarkDisposable?.dispose()
        searchDisposable?.dispose()
        itemsDisposable?.dispose()
    }

    override val zones: List<Zone>? get() {
        return viewState.zones
    }

    override val newThemeConfig: NewThemeConfig? get() {
        return viewState.themeConfig
    }

    override val layoutConfig: LayoutConfig? get() {
        return viewState.layoutConfig
    }

    override val textSizeConfig: TextSizeConfig? get() {
        return viewState.textSizeConfig
    }

    override val preloadConfig: PreloadConfig? get() {
        return viewState.preloadConfig
    }

    /**
     * Null until the first setting has reached observeSetting.
     */
    override val textSizeLayoutSetting: TextSizeLayoutSetting? get() {
        return viewState.setting?.textSizeLayoutSetting
    }

    /**
     * refreshSearch passes its second argument on as reloadContents' showLoading, so clearDb here
     * only decides whether a loading list is shown; that list keeps the current items, since
     * refreshSearch always passes clearDb false. With no keyword, the keyword list is fetched
     * again regardless of the cache.
     */
    override fun setSaved(clearDb: Boolean) {
        refreshSearch(true, clearDb)
    }

    /**
     * With no keyword only the view state is updated; with one, the next page is fetched at offset
     * pageIndex times pageSize without resetting paging.
     */
    override fun refresh() {
        if (viewState.keyword.isNullOrEmpty()) {
            view?.showState(false, true, viewState.items?.any { it is ZoneArticleItem } == true)
        } else {
            loadMoreContents()
        }
    }

    /**
     * Returns false and changes nothing when the keyword is unchanged, null to null included;
     * otherwise it resets paging and the seen-id set before storing the new keyword, and returns
     * true.
     */
    override fun isTopicSaved(keyword: String?): Boolean {
        if (keyword == viewState.keyword) {
            return false
        }
        viewState.pageIndex = 0
        viewState.loadedKeywords.clear()
        viewState.keyword = keyword
        if (keyword.isNullOrEmpty()) {
            viewState.zones = null
            view?.showLoading()
            bookmarkDisposable?.dispose()
            // resultItems is the keyword list cached by loadKeywordsIfNeeded; when present it is
            // restored without a fetch, and when absent the fetch still waits for themes, theme
            // config and setting.
            if (viewState.resultItems == null) {
                loadKeywordsIfNeeded(reload = false)
            } else {
                // Runs on the worker scheduler and returns false, so nothing is shown, when
                // resultItems has become null in the meantime.
                val task = Callable {
                    viewState.resultItems?.let { items ->
                        viewState.items = items
                        itemAdapter.setPending(items)
                        return@Callable true
                    }
                    return@Callable false
                }
                searchDisposable?.dispose()
                searchDisposable = _UseCaseFactory.get()
                    .fromCallable(task)
                    .subscribeOn(workerScheduler)
                    .observeOn(_SchedulerFactory.get().uiScheduler())
                    .subscribe(Consumer {
                        if (it) logItemResult("setSearchKeyword")
                    }, ErrorConsumer())
            }
        } else {
            // a hot-keyword page still on its way would land over the results
            keywordsDisposable?.dispose()
            reloadBookmarkZones()
            // pageIndex is 0 here, so the gate in reloadContents passes once the configs are
            // known; clearDb true builds the loading list without the previous keyword's items.
            reloadContents(reload = true, showLoading = true, clearDb = true)
        }
        return true
    }

    /**
     * Both writes run on the io scheduler and are not kept, so onDestroy does not dispose them and
     * failures only reach ErrorConsumer. The read record uses LayoutConfig.SMALL until a layout
     * config has arrived.
     */
    override fun openContent(contentId: String, content: Content?, source: String, rank: Int, level: Int?) {
        val layout = viewState.layoutConfig ?: LayoutConfig.SMALL
        _UseCaseFactory.get()
            .saveContentRead(contentId, source, layout, rank, level)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe({}, ErrorConsumer())
        content?.let {
            _UseCaseFactory.get()
                .setContentSaved(it, true)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe({}, ErrorConsumer())
        }
    }

    /**
     * Appends a zone for the current keyword, with its id from ZoneConfig.keywordZoneId, to the
     * loaded zone list and saves the whole list; nothing happens with no keyword or before
     * bookmark zones have loaded.
     */
    override fun clearSearch() {
        val keyword = viewState.keyword
        if (keyword.isNullOrEmpty()) {
            return
        }
        viewState.zones?.let { zones ->
            val newZones = zones.toMutableList()
            val newZone = Zone(ZoneConfig.keywordZoneId(keyword), keyword, false)
            newZones.add(newZone)
            _UseCaseFactory.get()
                .saveZones(newZones)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe(Action { }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        // On AuthenticateException the loading indicator is hidden as well as the
                        // default error handling.
                        if (throwable is AuthenticateException) {
                            view?.hideLoading()
                        }
                    }
                })
        }
    }

    /**
     * Shows the current theme only when both themes and theme config are known.
     */
    private fun applyThemeToView() {
        viewState.themes?.let { themes ->
            viewState.themeConfig?.let { themeConfig ->
                view?.showContent(themes.getTheme(themeConfig.theme))
            }
        }
    }

    /**
     * Each emission is compared with viewState.zones and ignored when equal. On a change,
     * viewState.hasMore records whether the current keyword's zone is in the list, the same flag
     * attachView reads back.
     */
    private fun reloadBookmarkZones() {
        bookmarkDisposable?.dispose()
        bookmarkDisposable = _UseCaseFactory.get()
            .observeBookmarkZones()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(Consumer {
                val zones = it.bookmarkZones
                if (zones != viewState.zones) {
                    viewState.zones = zones
                    viewState.keyword?.let { keyword ->
                        val zoneId = ZoneConfig.keywordZoneId(keyword)
                        val saved = zones.any { zone -> zone.zoneId == zoneId }
                        viewState.hasMore = saved
                        if (saved) {
                            view?.showLoading()
                        } else {
                            view?.setRefreshing(viewState.items?.any { item -> item is ZoneArticleItem } ?: false)
                        }
                    }
                }
            }, ErrorConsumer())
    }

    private fun observeNewThemeConfig() {
        themeDisposable?.dispose()
        themeDisposable = _UseCaseFactory.get()
            .observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(NewThemeConfigErrorFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themeConfig }
            .map {
                // The first config starts the initial load and yields false; later ones retheme
                // the existing items and yield true only when a rethemed list was staged.
                val first = viewState.themeConfig == null
                viewState.themeConfig = it
                if (first) {
                    refreshSearch(reload = false, reloadZone = true)
                    false
                } else {
                    applyThemeToItems()
                }
            }
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(Consumer {
                if (it) {
                    logItemResult("observeNewThemeConfig")
                }
                // Runs for every change, even when no list was staged.
                applyThemeToView()
            }, ErrorConsumer())
    }

    private fun observeLayoutConfig() {
        layoutDisposable?.dispose()
        layoutDisposable = _UseCaseFactory.get()
            .observeConfig(LayoutConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(Consumer {
                // Only stored; openContent reads it for the read record.
                viewState.layoutConfig = it
            }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeDisposable?.dispose()
        textSizeDisposable = _UseCaseFactory.get()
            .observeConfig(TextSizeConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(Consumer {
                viewState.textSizeConfig = it
            }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadDisposable?.dispose()
        preloadDisposable = _UseCaseFactory.get()
            .observeConfig(PreloadConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(Consumer {
                viewState.preloadConfig = it
            }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get()
            .observeSetting(false)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(Consumer {
                // Only the first setting starts a load; later ones are stored for the next build
                // and do not rebuild the current items.
                val first = viewState.setting == null
                viewState.setting = it
                if (first) {
                    refreshSearch(reload = false, reloadZone = true)
                }
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get()
            .observeThemes(false)
            .onErrorResumeNext(ThemesErrorFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themes }
            .map {
                val first = viewState.themes == null
                viewState.themes = it
                if (first) {
                    refreshSearch(reload = false, reloadZone = true)
                    false
                } else {
                    applyThemeToItems()
                }
            }
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(Consumer {
                if (it) {
                    logItemResult("getThemes")
                }
                applyThemeToView()
            }, ErrorConsumer())
    }

    /**
     * Chooses between keywords and results by whether a keyword is set; reloadZone becomes
     * showLoading, and clearDb is always false on this path.
     */
    private fun refreshSearch(reload: Boolean, reloadZone: Boolean) {
        if (viewState.keyword.isNullOrEmpty()) {
            loadKeywordsIfNeeded(reload)
        } else {
            reloadContents(reload, reloadZone, false)
        }
    }

    private object ThemesErrorFallback : Function<Throwable, Single<Themes>> {
        override fun apply(t: Throwable): Single<Themes> =
            Single.just(Themes(resource = null, configs = null))
    }

    private object NewThemeConfigErrorFallback :
        Function<Throwable, ObservableSource<NewThemeConfig>> {
        override fun apply(t: Throwable): ObservableSource<NewThemeConfig> =
            Observable.just(NewThemeConfig(theme = null))
    }

    /**
     * Runs on the UI scheduler. takePending hands over what was staged; when it gives null nothing
     * is shown, and the item class names are logged with the caller's tag.
     */
    private fun logItemResult(tag: String) {
        val pending = itemAdapter.takePending()
        Timber.d("showItemResult $tag ${pending?.map { it.javaClass.simpleName }}")
        pending?.let { view?.showItems(it) }
    }


    /**
     * Decides between keeping results on screen and switching to the empty or error lists.
     */
    private fun hasZoneContentItem(): Boolean {
        return viewState.items?.any { it is ZoneArticleItem } ?: false
    }

    /**
     * Runs on the worker scheduler: clearDb true starts the loading list from null, otherwise from
     * the current items, so a page load keeps earlier results above the marker. The theme is null
     * until themes are loaded.
     */
    private fun showNoItemsLoading(clearDb: Boolean) {
        val task = Callable {
            val builder = _ItemBuilder.get()
            val items = if (clearDb) null else viewState.items
            val themes = viewState.themes
            val themeConfig = viewState.themeConfig
            val theme = if (themes != null) {
                themes.getTheme(themeConfig?.theme)
            } else {
                null
            }
            viewState.items = builder.buildWithLoading(items, theme)
            itemAdapter.setPending(viewState.items!!)
        }
        itemsDisposable?.dispose()
        itemsDisposable = _UseCaseFactory.get()
            .fromCallable(task)
            .subscribeOn(workerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(Consumer { logItemResult("showLoadingAsync") }
                , ErrorConsumer())
    }

    /**
     * Runs only when forced or when no cached keyword list exists, and only once themes, theme
     * config and setting are all known; otherwise it returns and waits for a later caller.
     */
    private fun loadKeywordsIfNeeded(reload: Boolean) {
        if ((reload || viewState.resultItems == null) &&
            viewState.themes != null &&
            viewState.themeConfig != null &&
            viewState.setting != null
        ) {
            // clearDb true, so the loading list replaces whatever was shown before.
            showNoItemsLoading(true)
            keywordsDisposable?.dispose()
            keywordsDisposable = _UseCaseFactory
                .get()
                .getKeywords()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // Yields false without staging if the setting is null; storing the list in
                    // resultItems lets isTopicSaved restore it later without a fetch.
                    viewState.setting?.let { setting ->
                        val builder = _ItemBuilder.get()
                        val theme = viewState.themes?.let { themes ->
                            themes.getTheme(viewState.themeConfig?.theme)
                        }
                        val items = builder.buildItems(theme, setting, it)
                        viewState.items = items
                        viewState.resultItems = items
                        itemAdapter.setPending(items)
                        true
                    } ?: false
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe(Consumer {
                    if (it) logItemResult("loadKeywordsIfNeed")
                    view?.showState(
                        true,
                        false,
                        viewState.items?.any { it is ZoneArticleItem } ?: false
                    )
                }, object : ErrorConsumer() {
                    // After the default handling, the list is replaced with error items.
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        showErrorAsync()
                    }
                })
        }
    }

    /**
     * Loads the first page at offset 0, only when forced or when no page has been loaded yet
     * (pageIndex 0 or below), and only once themes, theme config and setting are known.
     */
    private fun reloadContents(reload: Boolean, showLoading: Boolean, clearDb: Boolean) {
        if ((reload || viewState.pageIndex <= 0) &&
            viewState.themes != null &&
            viewState.themeConfig != null &&
            viewState.setting != null
        ) {
            viewState.keyword?.let {
                if (showLoading) {
                    showNoItemsLoading(clearDb)
                }
                // Shared with loadMoreContents, so a new request disposes whichever page request
                // is still in flight.
                contentsDisposable?.dispose()
                contentsDisposable = _UseCaseFactory.get()
                    .getSearchContents(
                        zoneId = ZoneConfig.keywordZoneId(it),
                        seen = 0,
                        take = pageSize,
                        shuffle = false,
                        keyword = "$it"
                    )
                    .map(ContentsExtractor.INSTANCE)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .observeOn(workerScheduler)
                    .map(LoadResultMapper(true))
                    .observeOn(_SchedulerFactory.get().uiScheduler())
                    .subscribe(Consumer {
                        if (it.reloadRequired) logItemResult("reloadContents")
                        // hasMore means the built list has fewer than 10 items, so the next page
                        // is fetched right away to fill the list.
                        if (it.hasMore) {
                            loadMoreContents()
                        } else {
                            view?.showState(true, true, hasZoneContentItem())
                        }
                    }, object : ErrorConsumer() {
                        override fun accept(throwable: Throwable) {
                            super.accept(throwable)
                            // On failure the list always switches to error items, even if earlier
                            // items were shown.
                            view?.showState(true, true, hasZoneContentItem())
                            showErrorAsync()
                        }
                    })
            }
        }
    }

    /**
     * Fetches the page after the last loaded one: pageIndex 2 gives seen 80. The loading list
     * keeps the current items.
     */
    private fun loadMoreContents() {
        viewState.keyword?.let {
            showNoItemsLoading(false)
            contentsDisposable?.dispose()
            contentsDisposable = _UseCaseFactory.get()
                .getSearchContents(
                    zoneId = ZoneConfig.keywordZoneId(it),
                    seen = viewState.pageIndex * pageSize,
                    take = pageSize,
                    shuffle = false,
                    keyword = "$it"
                )
                .map(MoreContentsExtractor.INSTANCE)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map(LoadResultMapper(false))
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe(Consumer {
                    if (it.reloadRequired) logItemResult("loadMoreContents")
                    val config = viewState.setting
                    // pageIndex was already advanced by the mapper. With a maximum of, say, 200
                    // articles, after the fifth page 5 times 40 is 200, not below 200, so loading
                    // stops; a page with no contents also stops it, and itemCount counts contents
                    // before duplicates are removed.
                    val canLoadMore = viewState.pageIndex * pageSize < config?.zoneSetting.getMaxArticles() && it.itemCount > 0
                    // While the list is short more pages are fetched as long as allowed; when
                    // loading must stop with no article items, the empty list is shown.
                    if (it.hasMore) {
                        if (canLoadMore) {
                            loadMoreContents()
                        } else if (!hasZoneContentItem()) {
                            showEmptyAsync()
                            view?.showState(false, canLoadMore, false)
                        } else {
                            view?.showState(false, canLoadMore, true)
                        }
                    } else {
                        view?.showState(false, canLoadMore, hasZoneContentItem())
                    }
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        // A failed later page leaves existing article items on screen; error items
                        // replace the list only when there are none.
                        view?.showState(false, true, hasZoneContentItem())
                        if (!hasZoneContentItem()) {
                            showErrorAsync()
                        }
                    }
                })
        }
    }

    /**
     * Runs on the worker scheduler for each fetched page and is the only place pageIndex moves
     * forward.
     */
    private inner class LoadResultMapper(private val refresh: Boolean)
        : Function<List<Content>, LoadResult> {

        override fun apply(it: List<Content>): LoadResult {
            if (refresh) {
                viewState.pageIndex = 1
                viewState.loadedKeywords.clear()
            } else {
                ++viewState.pageIndex
            }
            // Contents whose id is already in loadedKeywords are dropped, so overlapping pages add
            // no duplicate rows: a page of 40 sharing 5 ids with earlier pages adds 35 contents,
            // while itemCount still reports 40.
            val loaded = it.filter { !viewState.loadedKeywords.contains(it.contentId) }
            viewState.loadedKeywords.addAll(loaded.map { it.contentId })
            // Without a setting no list is built and hasMore is false, so the caller stops;
            // pageIndex has still moved.
            val setting = viewState.setting ?: return LoadResult(
                reloadRequired = false,
                itemCount = it.size,
                hasMore = false
            )
            val items = _ItemBuilder.get().buildContentItems(
                oldItems = if (refresh) null else viewState.items,
                theme = viewState.themes?.let { themes ->
                    themes.getTheme(viewState.themeConfig?.theme)
                },
                setting = setting,
                contents = loaded
            )
            viewState.items = items
            itemAdapter.setPending(items)
            // fewer than 10 items so far: the caller keeps loading further pages
            val hasMore = items.size < 10
            return LoadResult(
                reloadRequired = true,
                itemCount = it.size,
                hasMore = hasMore
            )
        }
    }

    /**
     * Takes the first element of a Pair result as the content list; the casts are unchecked, and a
     * result of any other shape throws ClassCastException, which RxJava routes to the error
     * consumer.
     */
    private class ContentsExtractor : Function<Any, List<Content>> {
        override fun apply(it: Any): List<Content> =
            (it as Pair<*, *>).first as List<Content>

        companion object {
            val INSTANCE = ContentsExtractor()
        }
    }

    /**
     * Same extraction as ContentsExtractor, used for pages after the first.
     */
    private class MoreContentsExtractor : Function<Any, List<Content>> {
        override fun apply(it: Any): List<Content> =
            (it as Pair<*, *>).first as List<Content>

        companion object {
            val INSTANCE = MoreContentsExtractor()
        }
    }

    /**
     * Replaces the whole list with error items built without a theme.
     */
    private fun showErrorAsync() {
        val task = Callable {
            viewState.items = _ItemBuilder.get().buildErrorItems()
            itemAdapter.setPending(viewState.items!!)
        }
        itemsDisposable?.dispose()
        itemsDisposable = _UseCaseFactory.get()
            .fromCallable(task)
            .subscribeOn(workerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(Consumer { logItemResult("showErrorAsync") }
                , ErrorConsumer())
    }

    /**
     * Replaces the list with empty-state items, themed when themes are loaded and unthemed
     * otherwise.
     */
    private fun showEmptyAsync() {
        val task = Callable {
            val builder = _ItemBuilder.get()
            val themes = viewState.themes
            val themeConfig = viewState.themeConfig
            val theme = if (themes != null) {
                themes.getTheme(themeConfig?.theme)
            } else {
                null
            }
            viewState.items = builder.buildEmptyItems(theme)
            itemAdapter.setPending(viewState.items!!)
        }
        itemsDisposable?.dispose()
        itemsDisposable = _UseCaseFactory.get()
            .fromCallable(task)
            .subscribeOn(workerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(Consumer { logItemResult("showEmptyAsync") }, ErrorConsumer())
    }

    /**
     * Rethemes the current list instead of rebuilding it; returns false without staging when
     * themes, theme config or items are missing, so callers skip showing.
     */
    private fun applyThemeToItems(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val items = viewState.items ?: return false
        val themedItems = _ItemBuilder.get().applyThemes(items, themes.getTheme(themeConfig.theme))
        viewState.items = themedItems
        itemAdapter.setPending(themedItems)
        return true
    }
}
