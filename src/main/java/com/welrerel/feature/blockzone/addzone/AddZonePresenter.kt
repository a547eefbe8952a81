/*
 * Drives a screen that lists publishers under the current theme, lets the user add or remove
 * entries in a saved publisher list, and supports search. Repository streams are subscribed on the
 * IO scheduler. Their results are written into AddZoneState on one worker scheduler. The built
 * list items are parked in a PendingItems buffer, then taken and shown to the view from the
 * computation scheduler. viewState.publishers holds the observeAllPublishers list that add and
 * remove rewrite, while selectedPublishers holds the getAllPublishers result. The full list is
 * loaded only once themes and the theme config have both arrived, and later theme changes rebind
 * existing items instead of rebuilding them.
 */
package com.welrerel.feature.blockzone.addzone

import dagger.Lazy
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.maxBlockPublishers
import com.welrerel.repository.model.theme.Themes
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import timber.log.Timber

class AddZonePresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>,
    private val _ItemBuilder: Lazy<ZoneItemBuilder>
) : BasePresenter<AddZoneContract.View2, AddZoneState>(), AddZoneContract.Presenter {
    /**
     * Created on first use and shared by every pipeline below that writes viewState, so those
     * state writes run on this scheduler rather than on the IO or computation schedulers.
     */
    private val _WorkerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }
    /**
     * Hands built items from the worker scheduler to logItems: each builder calls setPending, and
     * logItems later calls takePending.
     */
    private val itemAdapter =   PendingItems()
    /**
     * One handle per stream. Each observe or load method disposes its own old handle before
     * resubscribing, so repeated attachView calls don't stack subscriptions, and onDestroy
     * disposes all seven.
     */
    private var blockZonesDisposable: Disposable? = null
    private var themeConfigDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var publishersDisposable: Disposable? = null
    private var filterDisposable: Disposable? = null
    private var loadingDisposable: Disposable? = null

    /**
     * Items cached from an earlier attach are shown at once. loadPublishers(false) then does
     * nothing if selectedPublishers is already loaded, or if themes or the theme config are still
     * missing; in that case the theme observers start the load when they arrive.
     */
    override fun attachView(view: AddZoneContract.View2) {
        super.attachView(view)
        viewState.items?.let {
            view.showItems(it)
        }
        bindTheme()
        observeBlockZones()
        observeNewThemeConfig()
        observeSetting()
        observeThemes()
        loadPublishers(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        blockZonesDisposable?.dispose()
        themeConfigDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        publishersDisposable?.dispose()
        filterDisposable?.dispose()
        loadingDisposable?.dispose()
    }

    /**
     * Null until themes and themeConfig are both set; search and the loading builder pass that
     * null on to ZoneItemBuilder.
     */
    override fun getZone() =  viewState.themes?.getTheme(viewState.themeConfig?.theme)

    override fun getBlockedCount() = viewState.setting?.blockZoneSetting.maxBlockPublishers

    /**
     * Counts viewState.publishers, not selectedPublishers, and gives 0 before the first
     * observeAllPublishers emission.
     */
    override fun getPublisherCount() = viewState.publishers?.size ?: 0

    override fun loadPublishers() {
        loadPublishers(true)
    }

    /**
     * Works on a copy of the current list and saves the whole list. Does nothing if the list has
     * not arrived yet or already holds an equal publisher. viewState.publishers itself is only
     * replaced when observeAllPublishers emits.
     */
    override fun addPublisher(publisher: Publisher) {
        _UseCaseFactory.get().executeAsync {
            val blockZones = viewState.publishers?.toMutableList() ?: return@executeAsync
            if (blockZones.indexOf(publisher) >= 0) return@executeAsync
            blockZones.add(publisher)
            _UseCaseFactory.get().saveFollowedPublishers(blockZones)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action {  }, ErrorConsumer())
        }.subscribeOn(_WorkerScheduler)
            .subscribe(Consumer {  }, ErrorConsumer())
    }

    /**
     * Mirror of addPublisher: removes the first equal entry and saves, returning quietly when the
     * list is missing or lacks the publisher.
     */
    override fun removePublisher(publisher: Publisher) {
        _UseCaseFactory.get().executeAsync {
            val blockZones = viewState.publishers?.toMutableList() ?: return@executeAsync
            if (blockZones.indexOf(publisher) < 0) return@executeAsync
            blockZones.remove(publisher)
            _UseCaseFactory.get().saveFollowedPublishers(blockZones)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action {  }, ErrorConsumer())
        }.subscribeOn(_WorkerScheduler)
            .subscribe(Consumer {  }, ErrorConsumer())
    }

    /**
     * Disposing the previous filter lets a newer query cancel an older one still in flight. The
     * block returns false, so nothing is shown, until both publisher lists are loaded; typing
     * before getAllPublishers finishes leaves the loading items on screen.
     */
    override fun search(query: String) {
        filterDisposable?.dispose()
        filterDisposable = _UseCaseFactory.get().executeAsync {
            val publishers = viewState.selectedPublishers ?: return@executeAsync false
            val blockZones = viewState.publishers ?: return@executeAsync false
            val items = _ItemBuilder.get().buildItems(
                getZone(),
                publishers,
                blockZones,
                query
            )
            viewState.items = items
            itemAdapter.setPending(items)
            true
        }.subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer { if (it) logItems("setFilter") }, ErrorConsumer())
    }

    /**
     * Needs both themes and the theme config; until then the view keeps whatever zone it had.
     */
    private fun bindTheme() {
        viewState.themes?.let { themes ->
            viewState.themeConfig?.let {config ->
                view?.setZone(themes.getTheme(config.theme))
            }
        }
    }

    /**
     * Each emission replaces viewState.publishers and rebuilds the full list. buildPublisherItems
     * returns false while selectedPublishers, themes or themeConfig are missing, so nothing is
     * shown until loadPublishers has also delivered.
     */
    private fun observeBlockZones() {
        blockZonesDisposable?.dispose()
        blockZonesDisposable = _UseCaseFactory.get().observeAllPublishers()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                viewState.publishers = it
                buildPublisherItems()
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer { if (it) logItems("observeBlockZones") }, ErrorConsumer())
    }

    /**
     * Errors become NewThemeConfig(null), which is non-null and so still counts as a first
     * arrival. Configs equal to the stored one are dropped by the filter. bindTheme runs after
     * every config that passes, even when no items were rebuilt.
     */
    private fun observeNewThemeConfig() {
        themeConfigDisposable?.dispose()
        themeConfigDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ThemeConfigFallbackMapper)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { themeConfig -> themeConfig != viewState.themeConfig }
            .map {
                // The first config starts the initial load instead of rebuilding items
                val isNotified = viewState.themeConfig == null
                viewState.themeConfig = it
                if (isNotified) {
                    loadPublishers(false)
                    false
                } else {
                    buildThemeItems()
                }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if (it) logItems("observeNewThemeConfig")
                bindTheme()
            }, ErrorConsumer())
    }

    /**
     * Only stores the setting for getBlockedCount; nothing is rebuilt or shown when it changes.
     */
    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get().getSetting(false)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe(Consumer { viewState.setting = it }, ErrorConsumer())
    }

    /**
     * Same flow as observeNewThemeConfig: errors become Themes(null, null), equal emissions are
     * dropped, and the first arrival hands off to loadPublishers.
     */
    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesFallbackMapper)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { themes -> themes != viewState.themes }
            .map {
                // The first themes start the initial load instead of rebuilding items
                val isNotified = viewState.themes == null
                viewState.themes = it
                if (isNotified) {
                    loadPublishers(false)
                    false
                } else {
                    buildThemeItems()
                }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if (it) logItems("getThemes")
                bindTheme()
            }, ErrorConsumer())
    }

    /**
     * takePending may return null, in which case only the log line is written; the name only
     * labels that log line.
     */
    private fun logItems(name: String) {
        val items = itemAdapter.takePending()
        Timber.d("showItemResult $name ${items?.map { it::class.java.simpleName }}")
        if (items != null) {
            view?.showItems(items)
        }
    }

    /**
     * Shares loadingDisposable with showErrorAsync, so switching to the error list cancels a
     * loading build still in progress.
     */
    private fun showLoadingAsync() {
        loadingDisposable?.dispose()
        loadingDisposable = _UseCaseFactory.get().executeAsync {
            val items = _ItemBuilder.get().buildSelectionItems(getZone())
            viewState.items = items
            itemAdapter.setPending(items)
            true
        }.subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer { if (it) logItems("showLoadingAsync") }, ErrorConsumer())
    }

    /**
     * Unlike the other builders, this block has no Boolean result, so logItems runs on every
     * completion.
     */
    private fun showErrorAsync() {
        loadingDisposable?.dispose()
        loadingDisposable = _UseCaseFactory.get().executeAsync {
            val items = _ItemBuilder.get().buildEmptyItems()
            viewState.items = items
            itemAdapter.setPending(items)
        }.subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer { logItems("showErrorAsync") }, ErrorConsumer())
    }

    private fun loadPublishers(forceRefresh: Boolean) {
        // Without forceRefresh, a load that already delivered selectedPublishers is not repeated;
        // the public loadPublishers() passes true to reload anyway.
        if (!forceRefresh && viewState.selectedPublishers != null) return
        // Whichever of observeThemes and observeNewThemeConfig delivers second passes this check,
        // since the first one still sees the other field as null.
        if (viewState.themes == null || viewState.themeConfig == null) return
        // The loading list is requested before the publisher fetch starts.
        showLoadingAsync()
        publishersDisposable?.dispose()
        publishersDisposable = _UseCaseFactory.get().getAllPublishers()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                viewState.selectedPublishers = it
                buildPublisherItems()
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(
                Consumer { if (it) logItems("loadPublishers") },
                object : ErrorConsumer() {
                    // The base consumer still reports the error, then the list is swapped for
                    // empty items.
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        showErrorAsync()
                    }
                }
            )
    }

    /**
     * Builds the full list with no search query. It needs all four state fields and is called from
     * both publisher streams, so whichever of them finishes last produces the list.
     */
    private fun buildPublisherItems(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val publishers = viewState.selectedPublishers ?: return false
        val allPublishers = viewState.publishers ?: return false
        val items = _ItemBuilder.get().buildItems(
            themes.getTheme(themeConfig.theme),
            publishers,
            allPublishers,
            null
        )
        viewState.items = items
        itemAdapter.setPending(items)
        return true
    }

    /**
     * Keeps the current items and only rebinds them to the new theme; returns false when no items
     * exist yet.
     */
    private fun buildThemeItems(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val items = viewState.items ?: return false
        val newItems = _ItemBuilder.get().bindParams(
            items,
            themes.getTheme(themeConfig.theme)
        )
        viewState.items = newItems
        itemAdapter.setPending(newItems)
        return true
    }

    /**
     * Used with onErrorResumeNext so a failed theme fetch still emits a non-null Themes and the
     * screen can go on to load.
     */
    private object ThemesFallbackMapper: Function<Throwable, SingleSource<Themes>> {
        override fun apply(error: Throwable): SingleSource<Themes> {
            return Single.just(Themes(null, null))
        }
    }

    /**
     * Ends the config stream with one empty config instead of an error; no further configs arrive
     * after it.
     */
    private object ThemeConfigFallbackMapper: Function<Throwable, ObservableSource<NewThemeConfig>> {
        override fun apply(error: Throwable): ObservableSource<NewThemeConfig> {
            return Observable.just(NewThemeConfig(null))
        }
    }
}
