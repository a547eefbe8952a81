/*
 * Drives the widget configuration screen: it loads publishers, zones and bookmarked zones, builds
 * list items from them, and lets the user pick a style, zone, refresh interval and flip setting
 * before saving a WidgetConfig. All values live in viewState, so a view that attaches again is
 * restored from it. Item lists are built on the worker scheduler, written to viewState.items and
 * handed to a PendingItems holder, and pushCachedItemsToView later takes whatever is pending and
 * sends it to the view. Each async job keeps its own Disposable, which is disposed before the job
 * is replaced and again in onDestroy.
 */
package com.welrerel.feature.widget.config

import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.widget.config.WidgetConfigContract.ContentView
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.BookmarkZones
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.WidgetConfig
import com.welrerel.repository.model.Zone
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import java.util.concurrent.Callable

// Presenter for widget configuration screen - handles style/zone/settings
class WidgetConfigPresenter constructor(
    private val useCaseFactory: Lazy<ContentService>,
    private val schedulerFactory: Lazy<SchedulerFactory>,
    private val itemBuilderFactory: Lazy<ItemListBuilder>
) : BasePresenter<ContentView, WidgetConfigState>(), WidgetConfigContract.Presenter {

    /**
     * Created on first use, and every item-building step (fetch, zone change, config apply,
     * rebuild) is scheduled on it.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }
    private var loadSubscription: Disposable? = null
    private var refreshSubscription: Disposable? = null
    private var zoneSubscription: Disposable? = null
    private var itemsSubscription: Disposable? = null
    private var configSubscription: Disposable? = null
    /**
     * Hand-off point where worker code leaves freshly built items for pushCachedItemsToView to
     * pick up.
     */
    private val adapter = PendingItems()

    /**
     * Cached items and settings are shown first, and the reload is not forced, so publishers and
     * zones already in viewState are reused rather than fetched again.
     */
    override fun attachView(view: ContentView) {
        super.attachView(view)
        viewState.items?.let(view::setItems)
        view.setRefreshInterval(viewState.refreshInterval)
        view.setFlipEnabled(viewState.flipEnabled)
        reloadSources(false)
    }

    /**
     * Disposing every job stops late results from writing to viewState or calling the destroyed
     * view.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadSubscription?.dispose()
        refreshSubscription?.dispose()
        zoneSubscription?.dispose()
        itemsSubscription?.dispose()
        configSubscription?.dispose()
    }

    /**
     * Forcing refetches publishers and zones even when cached; bookmarked zones are observed in
     * both cases.
     */
    override fun forceReload() {
        reloadSources(true)
    }

    /**
     * A zone must be chosen first; without one a message is shown and nothing is saved.
     */
    override fun saveConfig() {
        val zoneId = viewState.zoneId
        if (zoneId == null) {
            view?.showMessage("Xin chọn một chuyên mục")
            return
        }
        // Only the latest save stays subscribed, so repeated saves cancel the earlier ones.
        configSubscription?.dispose()
        configSubscription = useCaseFactory.get().saveWidgetConfig(
            viewState.style,
            WidgetConfig(zoneId, viewState.refreshInterval, viewState.flipEnabled)
        )
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe(Action { view?.onConfigSaved() }, ErrorConsumer())
    }

    /**
     * Picking the current style again is ignored; a new style loads that style's stored config.
     */
    override fun selectStyle(style: Int) {
        if (viewState.style == style) return
        viewState.style = style
        loadStyleItems(style)
    }

    /**
     * The zone is recorded even when no items exist yet; the Callable returns true only when
     * buildItemsForZone gives a new list, and only then is the view updated.
     */
    override fun selectZone(zoneId: String) {
        zoneSubscription?.dispose()
        val task = Callable<Boolean> {
            viewState.zoneId = zoneId
            // With no items yet nothing is rebuilt, but the stored zoneId is still passed to the
            // builder when ItemsRebuilder runs later.
            val current = viewState.items ?: return@Callable false
            val updated = itemBuilderFactory.get().buildItemsForZone(current, zoneId)
            if (updated != null) {
                viewState.items = updated
                adapter.setPending(updated)
                return@Callable true
            }
            false
        }
        zoneSubscription = useCaseFactory.get().executeAsync(task)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe(Consumer { if (it) pushCachedItemsToView() }, ErrorConsumer())
    }

    /**
     * Only the state changes here; the value reaches storage when saveConfig runs.
     */
    override fun setRefreshInterval(min: Int) {
        viewState.refreshInterval = min
    }

    override fun setFlipEnabled(enabled: Boolean) {
        viewState.flipEnabled = enabled
    }

    /**
     * When nothing is pending, takePending returns null and the view is left unchanged.
     */
    private fun pushCachedItemsToView() {
        val items = adapter.takePending() ?: return
        view?.setItems(items)
    }

    /**
     * The item fetch starts only when there are no items yet, and it runs alongside the source
     * loading below.
     */
    private fun reloadSources(forceReload: Boolean) {
        if (viewState.items == null) {
            fetchItemsFromSource()
        }

        val publishers = viewState.publishers
        val publishersUseCase = if (!forceReload && publishers != null) {
            Observable.just(publishers)
        } else {
            useCaseFactory.get().getAllPublishers().toObservable()
        }

        val categories = viewState.zones
        val zonesUseCase = if (!forceReload && categories != null) {
            Observable.just(categories)
        } else {
            useCaseFactory.get().getSetting(false).map(ZoneExtractor).toObservable()
        }

        val bookmarksUseCase = useCaseFactory.get().observeBookmarkZones()

        loadSubscription?.dispose()
        // Zip emits once it has one value from each source. Its function only copies the results
        // into viewState, and ItemsRebuilder then builds items from them on the worker.
        loadSubscription = Observable.zip(
            publishersUseCase, zonesUseCase, bookmarksUseCase,
            Function3<List<Publisher>, List<Zone>, BookmarkZones, Unit> { pubs, zones, bookmarks ->
                viewState.publishers = pubs
                viewState.zones = zones
                viewState.selectedZones = bookmarks.bookmarkZones
            }
        )
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map(ItemsRebuilder())
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe(Consumer { pushCachedItemsToView() }, object : ErrorConsumer() {
                // When loading fails and no items exist, items are rebuilt from the builder's
                // cached items so the screen is not left empty.
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    if (viewState.items == null) {
                        rebuildItemsFromSettings()
                    }
                }
            })
    }

    private fun loadStyleItems(style: Int) {
        refreshSubscription?.dispose()
        // ConfigApplier reports whether items changed. Interval and flip are pushed to the view on
        // every successful load, because the config may have changed them even when items did not
        // change.
        refreshSubscription = useCaseFactory.get().getWidgetConfig(style)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map(ConfigApplier())
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe(Consumer { hasItems ->
                if (hasItems) pushCachedItemsToView()
                view?.setRefreshInterval(viewState.refreshInterval)
                view?.setFlipEnabled(viewState.flipEnabled)
            }, ErrorConsumer())
    }

    /**
     * Builds from the current items, which are null on first load. It shares itemsSubscription
     * with rebuildItemsFromSettings, so whichever of the two starts later cancels the other.
     */
    private fun fetchItemsFromSource() {
        val task = Callable {
            val current = viewState.items
            val built = itemBuilderFactory.get().buildItems(current)
            viewState.items = built
            adapter.setPending(built)
        }
        itemsSubscription?.dispose()
        itemsSubscription = useCaseFactory.get().executeAsync(task)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe(Consumer { pushCachedItemsToView() }, ErrorConsumer())
    }

    /**
     * Fallback path that uses the builder's cachedItems instead of loaded sources.
     */
    private fun rebuildItemsFromSettings() {
        val task = Callable {
            val built = itemBuilderFactory.get().cachedItems()
            viewState.items = built
            adapter.setPending(built)
        }
        itemsSubscription?.dispose()
        itemsSubscription = useCaseFactory.get().executeAsync(task)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe(Consumer { pushCachedItemsToView() }, ErrorConsumer())
    }

    /**
     * Null lists become empty ones, so the builder always gets lists; for example, zones still
     * null are built as an empty list.
     */
    private inner class ItemsRebuilder : Function<Unit, Unit> {
        override fun apply(it: Unit) {
            val zones = viewState.zones ?: emptyList()
            val publishers = viewState.publishers ?: emptyList()
            val sel = viewState.selectedZones ?: emptyList()
            val items = itemBuilderFactory.get().buildItems(zones, publishers, sel, viewState.zoneId)
            viewState.items = items
            adapter.setPending(items)
        }
    }

    /**
     * A missing config returns false and leaves state untouched. Otherwise zone, interval and flip
     * are copied into state before items are checked, so the settings apply even when there are no
     * items.
     */
    private inner class ConfigApplier : Function<Optional<WidgetConfig>, Boolean> {
        override fun apply(it: Optional<WidgetConfig>): Boolean {
            val config = it.value ?: return false
            viewState.zoneId = config.zoneId
            viewState.refreshInterval = config.refreshInterval
            viewState.flipEnabled = config.flipEnable

            // With no items, the zone can't be applied to a list yet, so false means there is
            // nothing new to push.
            val current = viewState.items ?: return false
            val updated = itemBuilderFactory.get().buildItemsForZone(current, config.zoneId)
            if (updated != null) {
                viewState.items = updated
                adapter.setPending(updated)
                return true
            }
            return false
        }
    }
}
