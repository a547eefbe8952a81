/*
 * Keeps a category screen's zone list in step with bookmarked zones, theme config, settings and
 * themes, and rebuilds list items once all of them are known. Attaching the view replays cached
 * items and starts four Rx streams. Each stream writes its input into the shared CategoryState and
 * calls buildItems, which succeeds only when themes, theme config, visible zones and selected
 * zones are all set. Built items are stored in the state and parked in a PendingItems, then
 * logItems takes them and passes them to the view. Selecting or unbookmarking a zone changes
 * bookmarks at once, saves a copy of the selected zones, and reverts bookmarks if the save fails.
 */
package com.welrerel.feature.category

import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import java.util.concurrent.Callable

class CategoryPresenter(
        private val _UseCaseFactory: dagger.Lazy<ContentService>,
        private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>,
        private val _ItemBuilder: dagger.Lazy<ZoneItemBuilder>
) : BasePresenter<CategoryContract.View2, CategoryState>(), CategoryContract.Presenter {

    /**
     * Holds the UI scheduler, resolved on first use. The map and filter steps that write
     * CategoryState, and the search Callable, run on it.
     */
    private val _WorkerScheduler: Scheduler by lazy { _SchedulerFactory.get().uiScheduler() }
    /**
     * Hand-off between buildItems or search, which set pending items, and logItems, which takes
     * them for the view.
     */
    private val itemAdapter = PendingItems()
    private var bookmarkDisposable: Disposable? = null
    private var themeConfigDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    // Only ever disposed; nothing assigns it.
    private var spareDisposable: Disposable? = null
    private var filterDisposable: Disposable? = null
    private var zoneDisposable: Disposable? = null

    override fun attachView(view: CategoryContract.View2) {
        super.attachView(view)
        // Replays the last built list at once on re-attach, before the streams below deliver fresh
        // data.
        viewState.adapterItems?.let { items -> view.showItems(items) }
        showTheme()
        // Each starter disposes its previous subscription first, so attaching again does not stack
        // duplicate streams.
        observeBookmarkZones()
        observeThemeConfig()
        loadSetting()
        loadThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every running stream, including a zone save or search still in flight.
        bookmarkDisposable?.dispose()
        themeConfigDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        spareDisposable?.dispose()
        filterDisposable?.dispose()
        zoneDisposable?.dispose()
    }

    /**
     * Returns the selected (bookmarked) zones, not the visible ones; null until
     * observeBookmarkZones delivers.
     */
    override fun getZones(): List<Zone>? = viewState.selectedZones

    override fun selectZone(zone: Zone) {
        // Works on a copy of the list. If selected zones are not loaded yet nothing happens, and a
        // zone that is already selected returns early without saving.
        viewState.selectedZones?.toMutableList()?.run {
            when (indexOf(zone)) {
                -1 -> {
                    // Recorded in bookmarks, which item building passes as justAddZones, before
                    // the save completes.
                    viewState.bookmarks += zone
                    add(zone)
                }
                else -> return
            }
            // Only the latest save is kept; disposing cancels an earlier one still running.
            zoneDisposable?.dispose()
            zoneDisposable = _UseCaseFactory.get()
                    .saveZones(this)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .subscribe(EmptyAddAction, object : ErrorConsumer() {
                        override fun accept(throwable: Throwable) {
                            super.accept(throwable)
                            // Roll back the optimistic change.
                            viewState.bookmarks -= zone
                            // Authentication failures also call view.finishLoading().
                            when (throwable) {
                                is AuthenticateException -> view?.finishLoading()
                            }
                        }
                    })
        }
    }

    override fun toggleBookmark(zone: Zone) {
        // Mirror of selectZone: a zone not in the selected list returns early; otherwise it is
        // removed from bookmarks and from the copy that gets saved.
        viewState.selectedZones?.toMutableList()?.run {
            when (indexOf(zone)) {
                -1 -> return
                else -> {
                    viewState.bookmarks -= zone
                    remove(zone)
                }
            }
            zoneDisposable?.dispose()
            zoneDisposable = _UseCaseFactory.get()
                    .saveZones(this)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .subscribe(EmptyRemoveAction, object : ErrorConsumer() {
                        override fun accept(throwable: Throwable) {
                            super.accept(throwable)
                            // Roll back the optimistic change.
                            viewState.bookmarks += zone
                            when (throwable) {
                                is AuthenticateException -> view?.finishLoading()
                            }
                        }
                    })
        }
    }

    override fun search(filter: String?) {
        // Stored before building so later rebuilds from the other streams keep applying the same
        // filter.
        viewState.filter = filter
        // Runs on the UI scheduler through subscribeOn and yields true only when a new item list
        // was built and parked.
        Callable<Boolean> {
            when {
                // Unlike buildItems this needs only the two zone lists, so themes and theme config
                // may still be null; when themes is null the builder gets a null theme config.
                viewState.visibleZones == null -> return@Callable false
                viewState.selectedZones == null -> return@Callable false
                else -> {
                    val items = _ItemBuilder.get().buildItems(
                            themeConfig = viewState.themes?.getTheme(viewState.themeConfig?.theme),
                            zones = viewState.visibleZones!!,
                            bookmarkZones = viewState.selectedZones!!,
                            justAddZones = viewState.bookmarks,
                            filter = filter
                    )
                    return@Callable when {
                        items == null -> false
                        else -> {
                            viewState.adapterItems = items
                            itemAdapter.setPending(items)
                            true
                        }
                    }
                }
            }
        }.run {
            // A newer search cancels the previous one.
            filterDisposable?.dispose()
            filterDisposable = _UseCaseFactory.get()
                    .executeAsync(this)
                    .subscribeOn(_WorkerScheduler)
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .subscribe({ res -> if (res) logItems("setFilter") }, ErrorConsumer())
        }
    }

    private fun showTheme() {
        // Needs both themes and theme config; called again whenever either of those streams
        // delivers.
        val themes = viewState.themes ?: return
        val config = viewState.themeConfig ?: return
        view?.showPublisher(themes.getTheme(config.theme))
    }

    private fun observeBookmarkZones() {
        bookmarkDisposable?.dispose()
        bookmarkDisposable = _UseCaseFactory.get()
                .observeBookmarkZones()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map { list ->
                    viewState.selectedZones = list.bookmarkZones
                    // Every emission replaces selectedZones and tries a rebuild, which returns
                    // false until the other three inputs exist.
                    val items = buildItems()
                    items
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ res -> if (res) logItems("observeBookmarkZones") }, ErrorConsumer())
    }

    private fun observeThemeConfig() {
        themeConfigDisposable?.dispose()
        themeConfigDisposable = _UseCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .map {
                    // Emissions equal to the stored config are filtered out. Only the first config
                    // triggers a rebuild: with config A, then B, B is just stored and the
                    // subscriber refreshes the publisher through showTheme without rebuilding
                    // items.
                    val firstTime = viewState.themeConfig == null
                    viewState.themeConfig = it
                    when {
                        firstTime -> buildItems()
                        else -> false
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ res ->
                    if (res) logItems("observeNewThemeConfig")
                    // Runs for every emission that passed the filter, even when no rebuild
                    // happened.
                    showTheme()
                }, ErrorConsumer())
    }

    private fun loadSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get()
                .getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map { setting ->
                    viewState.setting = setting
                    when {
                        // The setting is stored each time, but visible zones are derived only
                        // once; later settings leave them and the items untouched.
                        viewState.visibleZones != null -> false
                        else -> {
                            // Missing lists count as empty. Example: allZones z1, z2, z3 with
                            // updateZones z2' (same zoneId as z2) and excludeZones z3 gives z1,
                            // z2'. Exclusion is tested on the replaced zone using Zone equality.
                            val excludeZones = setting.zoneSetting.excludeZones ?: emptyList()
                            val updateZones = setting.zoneSetting.updateZones ?: emptyList()
                            // Replace zones by their updated version, then drop excluded ones.
                            viewState.visibleZones = setting
                                    .zoneSetting
                                    .allZones
                                    .asIterable()
                                    .map { zone -> updateZones.firstOrNull { it.zoneId == zone.zoneId } ?: zone }
                                    .filter { zone -> zone !in excludeZones }
                            buildItems()
                        }
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ res -> if (res) logItems("getSetting") }, ErrorConsumer())
    }

    private fun loadThemes() {
        themesDisposable?.dispose()
        // A failed load falls back to a Themes with both fields null, so the chain still emits and
        // stores a value instead of ending in ErrorConsumer.
        themesDisposable = _UseCaseFactory.get()
                .getThemes(false)
                .onErrorResumeNext(ThemesErrorFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map {
                    // Same pattern as theme config: only the first stored Themes triggers a
                    // rebuild.
                    val firstTime = viewState.themes == null
                    viewState.themes = it
                    when {
                        firstTime -> buildItems()
                        else -> false
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ res ->
                    if (res) logItems("getThemes")
                    showTheme()
                }, ErrorConsumer())
    }

    private fun logItems(action: String?) {
        // Takes what buildItems or search parked; the view gets items only when this is non-null.
        val pendingItems = itemAdapter.takePending()
        // Logs the simple class name of each item, tagged with the caller's action.
        timber.log.Timber.d("showItemResult $action ${pendingItems?.map { it.javaClass.simpleName }}")
        pendingItems?.also { items -> view?.showItems(items) }
    }

    private fun buildItems(): Boolean {
        // All four inputs must be set, so whichever stream completes the set does the first build.
        val theme = viewState.themes ?: return false
        val config = viewState.themeConfig ?: return false
        val visibleZones = viewState.visibleZones ?: return false
        val selectedZones = viewState.selectedZones ?: return false

        val items = _ItemBuilder.get().buildItems(
                themeConfig = theme.getTheme(config.theme),
                zones = visibleZones,
                bookmarkZones = selectedZones,
                justAddZones = viewState.bookmarks,
                filter = viewState.filter)
        // A null from the builder leaves the stored and pending items unchanged.
        return when {
            items == null -> false
            else -> {
                // Cached for attachView to replay, and parked for logItems to deliver.
                viewState.adapterItems = items
                itemAdapter.setPending(items)
                true
            }
        }
    }

}
