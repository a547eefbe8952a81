/*
 * Builds and shows an offline download list by combining zones, a theme config and themes into
 * list items. Each observer reads on the io scheduler and moves to the one `scheduler` instance to
 * change `viewState`. It then moves to the computation scheduler, where `logItems` sends the items
 * left in `adapter` to the view. A full build needs all three inputs loaded; later theme changes
 * only refresh the existing items. `attachView` starts the subscriptions and `onDestroy` disposes
 * the held ones.
 */
package com.welrerel.feature.offline.download

import dagger.Lazy
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

import timber.log.Timber

import java.util.concurrent.Callable

class OfflineDownloadPresenter(private val useCaseFactory: Lazy<ContentService>,
                               private val schedulerFactory: Lazy<SchedulerFactory>,
                               private val itemBuilder: Lazy<OfflineDownloadItemBuilder>
) : BasePresenter<OfflineDownloadContract.View2, OfflineDownloadState>(), OfflineDownloadContract.Presenter {

    /**
     * Each observe method disposes the held subscription before it subscribes again, so repeated
     * calls never stack streams; `onDestroy` disposes all of them.
     */
    private var zonesDisposable: Disposable? = null
    private var themeConfigDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var queueCountDisposable: Disposable? = null
    private var offlineStatusDisposable: Disposable? = null

    /**
     * Created on first use and then reused, so every chain that uses it shares one scheduler
     * instance from the factory.
     */
    private val scheduler by lazy { schedulerFactory.get().newThreadScheduler() }
    /**
     * Holds the latest built list between the step that changes state and the `logItems` call that
     * shows it.
     */
    private val adapter = PendingItems()

    /**
     * `addMoreZones` disposes this before it starts a new toggle job.
     */
    private var toggleDisposable: Disposable? = null

    override fun attachView(view: OfflineDownloadContract.View2) {
        super.attachView(view)
        // On reattach, cached items are shown at once, before any stream emits again.
        viewState.items?.apply { view.showItems(this) }
        bindTheme()
        observeZones()
        observeThemeConfig()
        observeThemes()
        observeQueueCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        zonesDisposable?.dispose()
        themeConfigDisposable?.dispose()
        themesDisposable?.dispose()
        queueCountDisposable?.dispose()
        offlineStatusDisposable?.dispose()
        toggleDisposable?.dispose()
    }

    /**
     * When no config is loaded, null is passed to `getTheme`; when no themes are loaded, the
     * result is null.
     */
    override fun getDownloadInfo(): ThemeConfig2? {
        return viewState.themes?.getTheme(viewState.themeConfig?.theme)
    }

    override fun moveZone(fromIndex: Int, toIndex: Int) {
        // `moveItem` returns a new list or null; only a non-null list replaces `viewState.items`.
        useCaseFactory.get().executeAsync(Callable {
            itemBuilder.get().moveItem(viewState.items, fromIndex, toIndex)
                    ?.let {
                        viewState.items = it
                        true
                    }
                    ?: false
        })
                .subscribeOn(scheduler)
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    // The view is notified with whatever items are current once the job completes.
                    viewState.items?.apply { view?.notifyItemMoved(this, fromIndex, toIndex) }
                }, ErrorConsumer())
    }

    /**
     * Flips the edit flag, for example false to true, and then rebuilds the items through
     * `setEditing` with the new flag.
     */
    override fun addMoreZones() {
        viewState.apply {
            editing = !editing
        }
        // A toggle that is still pending is cancelled, so only the latest flag value is applied.
        toggleDisposable?.dispose()
        toggleDisposable = useCaseFactory.get().executeAsync(Callable {
            itemBuilder.get().setEditing(viewState.items, viewState.editing)
                    ?.let {
                        viewState.items = it
                        adapter.setPending(it)
                        true
                    }
                    ?: false
        })
                .subscribeOn(scheduler)
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    // The view is updated only when the builder produced a new list.
                    if (it) {
                        logItems("toggleEditOfflineZone")
                    }
                }, ErrorConsumer())
    }

    /**
     * Works on a copy of the zones and only removes; a zone not in the list leads to no update.
     * `viewState.zones` itself is not changed here.
     */
    override fun toggleZone(zone: Zone) {
        useCaseFactory.get().executeAsync(Callable<Unit> {
            viewState.zones?.toMutableList()?.apply {
                if (indexOf(zone) >= 0) {
                    remove(zone)
                    // The reduced list is saved on the io scheduler and the completion is ignored.
                    useCaseFactory.get().updateZones(this)
                            .subscribeOn(schedulerFactory.get().ioScheduler())
                            .subscribe(RemoveZoneDoneAction, ErrorConsumer())
                }
            }
        })
                .subscribeOn(scheduler)
                .subscribe(RemoveZoneResult, ErrorConsumer())
    }

    /**
     * Takes the zones back out of the current items, in their displayed order, and saves them; if
     * `extractZones` returns null, nothing is saved.
     */
    override fun onStart() {
        useCaseFactory.get().executeAsync(Callable<Unit> {
            itemBuilder.get().extractZones(viewState.items)?.apply {
                useCaseFactory.get().updateZones(this)
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .subscribe(SaveZonesDoneAction, ErrorConsumer())
            }
        })
                .subscribeOn(scheduler)
                .subscribe(SaveZonesResult, ErrorConsumer())
    }

    /**
     * Checks whether the zone is followed; `ZoneDownloadResult` ignores the answer.
     */
    override fun selectZone(zoneId: String) {
        useCaseFactory.get().isZoneFollowed(zoneId)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(ZoneDownloadResult, ErrorConsumer())
    }

    override fun onStop() {
        // Leaving the screen in edit mode calls the toggle once, so `editing` goes from true to
        // false and the items are rebuilt.
        if (viewState.editing) {
            addMoreZones()
        }
        // One follow check is started for each loaded zone; each result is ignored.
        viewState.zones?.forEach {
            useCaseFactory.get().isZoneFollowed(it.zoneId)
                    .subscribeOn(schedulerFactory.get().ioScheduler())
                    .subscribe(ZoneDownloadLoadResult, ErrorConsumer())
        }
    }

    /**
     * Calls `markAsRead` for the zone; completion is ignored.
     */
    override fun deleteZone(zoneId: String) {
        useCaseFactory.get().markAsRead(zoneId)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(UnlockZoneDoneAction, ErrorConsumer())
    }

    /**
     * Sends the theme to the view only when both themes and config are loaded.
     */
    private fun bindTheme() {
        viewState.themes?.apply {
            viewState.themeConfig?.apply {
                view?.showDownloadInfo(getTheme(theme))
            }
        }
    }

    /**
     * Each zone emission replaces `viewState.zones` and tries a full build, which stays false
     * until themes and config are also loaded.
     */
    private fun observeZones() {
        zonesDisposable?.dispose()
        zonesDisposable = useCaseFactory.get().observeZones()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(scheduler)
                .map {
                    viewState.zones = it
                    buildThemedItems()
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("observeOfflineZones")
                    }
                }, ErrorConsumer())
    }

    /**
     * Shared no-op callbacks used as subscribe targets for the one-shot calls below.
     */
    object UnlockZoneDoneAction: Action {
        override fun run() {
            // DO NOTHING
        }
    }

    object RemoveZoneResult: Consumer<Unit> {
        override fun accept(t: Unit?) {
            // DO NOTHING
        }
    }

    object RemoveZoneDoneAction: Action {
        override fun run() {
            // DO NOTHING
        }
    }

    object SaveZonesResult: Consumer<Unit> {
        override fun accept(t: Unit?) {
            // DO NOTHING
        }
    }

    object SaveZonesDoneAction: Action {
        override fun run() {
            // DO NOTHING
        }
    }

    object ZoneDownloadResult: Consumer<Boolean> {
        override fun accept(loaded: Boolean) {
            // DO NOTHING
        }
    }

    object ZoneDownloadLoadResult: Consumer<Boolean> {
        override fun accept(loaded: Boolean) {
            // DO NOTHING
        }
    }

    /**
     * Errors become a config with a null theme. Configs equal to the current one are dropped, and
     * `bindTheme` runs after every config that passes the filter.
     */
    private fun observeThemeConfig() {
        themeConfigDisposable?.dispose()
        themeConfigDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(scheduler)
                .filter(Predicate<NewThemeConfig> { it != viewState.themeConfig })
                .map {
                    // The first config tries a full build; a later one only refreshes the existing
                    // items with the new theme.
                    val firstLoad = viewState.themeConfig == null
                    viewState.themeConfig = it
                    if (firstLoad) buildThemedItems()
                    else updateThemedItems()
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("observeNewThemeConfig")
                    }
                    bindTheme()
                }, ErrorConsumer())
    }

    /**
     * Emits one config with a null theme and then completes, so the chain ends normally.
     */
    object ThemeConfigFallback: Function<Throwable, io.reactivex.ObservableSource<out NewThemeConfig>> {
        override fun apply(t: Throwable): io.reactivex.Observable<NewThemeConfig> {
            return io.reactivex.Observable.just(NewThemeConfig(null))
        }
    }

    /**
     * Replaces a failed themes load with a `Themes` built from two nulls.
     */
    object ThemesFallback: Function<Throwable, io.reactivex.SingleSource<out Themes>> {
        override fun apply(t: Throwable): io.reactivex.Single<Themes> {
            return io.reactivex.Single.just(Themes(null, null))
        }
    }

    /**
     * A one-shot load; themes equal to the loaded ones are dropped, and as with config, the first
     * value builds and later values refresh.
     */
    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(scheduler)
                .filter(Predicate<Themes> { it != viewState.themes })
                .map(Function<Themes, Boolean> {
                    val firstLoad = viewState.themes == null
                    viewState.themes = it
                    if (firstLoad) buildThemedItems()
                    else updateThemedItems()
                })
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("getThemes")
                    }
                    bindTheme()
                }, ErrorConsumer())
    }

    private fun observeQueueCount() {
        queueCountDisposable?.dispose()
        queueCountDisposable = useCaseFactory.get().observeUnreadCount()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(scheduler)
                .map { queueCount ->
                    viewState.queueCount = queueCount
                    // The count is stored even when the builder returns null, so a later full
                    // build still receives it.
                    itemBuilder.get().updateTitleLabel(viewState.items, viewState.queueCount)
                            ?.let {
                                viewState.items = it
                                adapter.setPending(it)
                                true
                            } ?: false
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("observeOfflineQueueCount")
                    }
                }, ErrorConsumer())
    }

    /**
     * Takes the pending list, logs its item class names, and shows it when it is non-null.
     */
    private fun logItems(tag: String) {
        val items = adapter.takePending()
        Timber.d("showItemResult $tag ${items?.map { it::class.java.simpleName }}")
        items?.apply {
            view?.showItems(this)
        }
    }

    /**
     * Started from each successful full build; the previous status subscription is disposed first,
     * so one status stream stays active.
     */
    private fun observeOfflineStatus() {
        offlineStatusDisposable?.dispose()
        offlineStatusDisposable = useCaseFactory.get().observeOfflineStatus()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(scheduler)
                .map { offlineStatus ->
                    itemBuilder.get().updateStatus(viewState.items, offlineStatus)
                            ?.let {
                                viewState.items = it
                                adapter.setPending(it)
                                true
                            } ?: false
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("observeOfflineStatus")
                    }
                }, ErrorConsumer())
    }

    /**
     * Returns true only when themes, config and zones are all loaded. For example, if zones arrive
     * first this returns false, and the call made when the last of the three arrives does the
     * build.
     */
    private fun buildThemedItems(): Boolean {
        viewState.themes?.apply themes@{
            viewState.themeConfig?.apply {
                viewState.zones?.apply {
                    // `this@themes` resolves the theme through the themes object, while `theme`
                    // comes from the config receiver.
                    val newItems = itemBuilder.get().buildZoneItems(viewState.items, this@themes.getTheme(theme), this, viewState.editing, viewState.queueCount)
                    viewState.items = newItems
                    adapter.setPending(newItems)
                    // Status updates are applied on top of the items just built.
                    observeOfflineStatus()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Refreshes the theme on existing items; returns false when there are no items yet, because
     * zones have not arrived.
     */
    private fun updateThemedItems(): Boolean {
        viewState.themes?.apply themes@{
            viewState.themeConfig?.apply {
                viewState.items?.apply {
                    val newItems = itemBuilder.get().refreshItems(this@apply, this@themes.getTheme(theme))
                    viewState.items = newItems
                    adapter.setPending(newItems)
                    return true
                }
            }
        }
        return false
    }
}
