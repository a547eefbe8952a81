/*
 * Drives a publisher list screen by collecting themes, theme config, bookmarked zones and the full
 * publisher list into PublisherState, rebuilding list items from them on a worker scheduler, and
 * handing the result to the view. Each rebuild stores the items in the state and in the pending
 * holder, and then, on the computation scheduler, logItemResult takes the pending items and shows
 * them. The first publisher fetch waits until both themes and theme config are present, and
 * whichever of the two arrives second starts it. Adding or removing a publisher's zone saves an
 * edited copy of the zone list. Each subscription sits in its own disposable, which is replaced
 * when that work restarts and disposed in onDestroy.
 */
package com.welrerel.feature.publisher

import dagger.Lazy
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import io.reactivex.disposables.Disposable
import java.util.concurrent.Callable
import timber.log.Timber

class PublisherPresenter(
        private val _UseCaseFactory: Lazy<ContentService>,
        private val _SchedulerFactory: Lazy<SchedulerFactory>,
        private val _ItemBuilder: Lazy<PublisherItemBuilder>
) : BasePresenter<PublisherContract.View2, PublisherState>(), PublisherContract.Presenter {

    /**
     * One scheduler instance is obtained on first use, and every item-building step runs on that
     * same instance.
     */
    private val _WorkerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }
    /**
     * Each starter method disposes its previous subscription before storing the new one, so at
     * most one of each kind runs at a time.
     */
    private var bookmarkZonesDisposable: Disposable? = null
    private var newThemeConfigDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var zonesDisposable: Disposable? = null
    private var filterDisposable: Disposable? = null
    private var itemsDisposable: Disposable? = null
    private var addZoneDisposable: Disposable? = null
    private var removeZoneDisposable: Disposable? = null
    /**
     * Carries the latest built items from the worker scheduler to logItemResult, which takes them
     * on the computation scheduler and passes them to the view.
     */
    private val adapter = PendingItems()

    override fun attachView(view: PublisherContract.View2) {
        super.attachView(view)
        // Items kept in the state from an earlier attachment are shown at once, before any stream
        // reports.
        viewState.items?.let { view.showItems(it) }
        applyThemeToView()
        observeBookmarkZones()
        observeNewThemeConfig()
        getThemes()
        // Returns at once if publishers are already loaded or if themes or config are still
        // missing; in the second case the theme streams call it again later.
        loadZonesIfReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        bookmarkZonesDisposable?.dispose()
        newThemeConfigDisposable?.dispose()
        themesDisposable?.dispose()
        zonesDisposable?.dispose()
        filterDisposable?.dispose()
        itemsDisposable?.dispose()
        addZoneDisposable?.dispose()
        removeZoneDisposable?.dispose()
    }

    /**
     * force skips the already-loaded check, so a reload fetches publishers again even when they
     * are present, but it still needs themes and config.
     */
    override fun load() {
        loadZonesIfReady(force = true)
    }

    override fun select(publisher: Publisher) {
        // The zone id is the publisher id with a "p_" prefix, so publisher 42 becomes "p_42".
        val zone = Zone("p_${publisher.id}", publisher.name, false)
        // The copy leaves viewState.zones untouched; in this class only the bookmark zone stream
        // assigns it. Nothing happens while zones are still unknown.
        val zones = viewState.zones?.toMutableList() ?: return
        // indexOf relies on Zone's equals, so a zone already in the list is not added twice.
        if (zones.indexOf(zone) >= 0) return
        zones.add(zone)
        addZoneDisposable?.dispose()
        addZoneDisposable = _UseCaseFactory.get()
                .saveZones(zones)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        AddZoneCompletion,
                        object : ErrorConsumer() {
                            override fun accept(error: Throwable) {
                                super.accept(error)
                                // An AuthenticateException makes the view show its empty state;
                                // other errors reach only the base consumer.
                                when (error) {
                                    is AuthenticateException -> {
                                        view?.showEmptyState()
                                    }
                                }
                            }
                        }
                )
    }

    /**
     * Removes the publisher's zone and saves the shortened list; it does nothing if zones are
     * unknown or the zone is absent.
     */
    override fun toggleFollow(publisher: Publisher) {
        val zone = Zone("p_${publisher.id}", publisher.name, false)
        val zones = viewState.zones?.toMutableList() ?: return
        if (zones.indexOf(zone) < 0) return
        zones.remove(zone)
        removeZoneDisposable?.dispose()
        removeZoneDisposable = _UseCaseFactory.get()
                .saveZones(zones)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        RemoveZoneCompletion,
                        object : ErrorConsumer() {
                            override fun accept(error: Throwable) {
                                super.accept(error)
                                when (error) {
                                    is AuthenticateException -> {
                                        // The error handling matches select: an authentication
                                        // failure shows the empty state.
                                        view?.showEmptyState()
                                    }
                                }
                            }
                        }
                )
    }

    /**
     * Rebuilds the items for the query on the worker scheduler and emits true only when new items
     * are pending.
     */
    override fun search(query: String) {
        filterDisposable?.dispose()
        filterDisposable = Callable<Boolean> {
            // Without loaded publishers the query is not even stored, so a search made before
            // loading finishes is lost.
            val publishers = viewState.publishers ?: return@Callable false
            // Storing the query makes later rebuilds in buildPublisherItems keep applying it.
            viewState.filter = query
            val items = _ItemBuilder.get().buildPublisherItems(
                    viewState.themes?.getTheme(viewState.themeConfig?.theme),
                    publishers, viewState.zones, query
            )
            if (items != null) {
                viewState.items = items
                adapter.setPending(items)
                true
            } else {
                // A null result from the builder leaves the previous items in place.
                false
            }
        }.let {
            _UseCaseFactory.get().executeAsync(it)
                    .subscribeOn(_WorkerScheduler)
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .subscribe(
                            {
                                if (it) logItemResult("setFilter")
                            },
                            ErrorConsumer()
                    )
        }
    }

    private fun applyThemeToView() {
        // The theme is applied only when both themes and config are known.
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showInfo(themes.getTheme(themeConfig.theme))
    }

    /**
     * Each emission replaces the zones and attempts a rebuild. The rebuild returns false until
     * themes, config and publishers are all known, so early zones are only stored.
     */
    private fun observeBookmarkZones() {
        bookmarkZonesDisposable?.dispose()
        bookmarkZonesDisposable = _UseCaseFactory.get()
                .observeBookmarkZones()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    viewState.zones = it.bookmarkZones
                    buildPublisherItems()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            if (it) logItemResult("observeBookmarkZones")
                        },
                        ErrorConsumer()
                )
    }

    private fun observeNewThemeConfig() {
        newThemeConfigDisposable?.dispose()
        newThemeConfigDisposable = _UseCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .map {
                    // This must be read before the assignment below, because after it the config
                    // is never null.
                    val isFirstTime = viewState.themeConfig == null
                    viewState.themeConfig = it
                    // After the first config the existing items are only restyled, with no fetch.
                    if (isFirstTime) {
                        // the first config starts the initial load, which shows its own items
                        loadZonesIfReady()
                        false
                    } else {
                        applyThemeToItems()
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            // The view's theme info is refreshed after every accepted config,
                            // whether or not items changed.
                            if (it) logItemResult("observeNewThemeConfig")
                            applyThemeToView()
                        },
                        ErrorConsumer()
                )
    }

    private fun getThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get()
                .getThemes(isDarkMode = false)
                .onErrorResumeNext(ThemesFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map {
                    // As with the config, whether the themes are new is checked before storing
                    // them, so the first arrival can start the load.
                    val isFirstTime = viewState.themes == null
                    viewState.themes = it
                    if (isFirstTime) {
                        // the first themes start the initial load, which shows its own items
                        loadZonesIfReady()
                        false
                    } else {
                        applyThemeToItems()
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            if (it) logItemResult("getThemes")
                            applyThemeToView()
                        },
                        ErrorConsumer()
                )
    }

    private fun logItemResult(caller: String) {
        // Nothing is shown when takePending returns null; the class names are logged in either
        // case.
        val items = adapter.takePending()
        Timber.d("showItemResult $caller ${items?.map { it::class.java.simpleName }}")
        if (items != null) view?.showItems(items)
    }

    /**
     * Adds a summary to the current items, using the current theme, and shows them while a
     * publisher fetch runs.
     */
    private fun showLoadingItemsAsync() {
        // itemsDisposable is shared with showErrorItemsAsync, so starting one cancels any
        // unfinished run of the other.
        itemsDisposable?.dispose()
        itemsDisposable = Callable<Unit> {
            val items = _ItemBuilder.get().appendSummary(
                    viewState.items, viewState.themes?.getTheme(viewState.themeConfig?.theme)
            )
            viewState.items = items
            adapter.setPending(items)
        }.let {
            _UseCaseFactory.get().executeAsync(it)
                    .subscribeOn(_WorkerScheduler)
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .subscribe(
                            { logItemResult("showLoadingAsync") },
                            ErrorConsumer()
                    )
        }
    }

    /**
     * After a failed publisher fetch, replaces the items with the builder's loading items.
     */
    private fun showErrorItemsAsync() {
        itemsDisposable?.dispose()
        itemsDisposable = Callable<Unit> {
            val items = _ItemBuilder.get().buildLoadingItems()
            viewState.items = items
            adapter.setPending(items)
        }.let {
            _UseCaseFactory.get().executeAsync(it)
                    .subscribeOn(_WorkerScheduler)
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .subscribe(
                            { logItemResult("showErrorAsync") },
                            ErrorConsumer()
                    )
        }
    }

    private fun loadZonesIfReady(force: Boolean = false) {
        // loads once unless forced, and only after themes and theme config are known
        if (!force && viewState.publishers != null) return
        viewState.themes ?: return
        viewState.themeConfig ?: return
        // The placeholder items are queued before the fetch starts, so they normally appear first.
        showLoadingItemsAsync()
        zonesDisposable?.dispose()
        zonesDisposable = _UseCaseFactory.get()
                .getAllPublishers()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // The fetched list replaces the old one, and the rebuild uses the current
                    // zones and filter.
                    viewState.publishers = it
                    buildPublisherItems()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            if (it) logItemResult("loadZones")
                        },
                        object : ErrorConsumer() {
                            override fun accept(error: Throwable) {
                                super.accept(error)
                                // On failure, publishers keep their previous value, which is still
                                // null if nothing ever loaded.
                                showErrorItemsAsync()
                            }
                        }
                )
    }

    /**
     * Returns true only when new items are pending. It returns false, leaving the old items, when
     * any input is missing or the builder returns null; zones may be null and are passed on as
     * they are.
     */
    private fun buildPublisherItems(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val publishers = viewState.publishers ?: return false
        val items = _ItemBuilder.get().buildPublisherItems(
                themes.getTheme(themeConfig.theme), publishers, viewState.zones, viewState.filter
        ) ?: return false
        viewState.items = items
        adapter.setPending(items)
        return true
    }

    /**
     * Restyles the current items with the current theme without rebuilding them from publishers;
     * it returns false while there are no items yet.
     */
    private fun applyThemeToItems(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val oldItems = viewState.items ?: return false
        val items = _ItemBuilder.get().refreshItems(oldItems, themes.getTheme(themeConfig.theme))
        viewState.items = items
        adapter.setPending(items)
        return true
    }
}
