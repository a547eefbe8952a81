/*
 * Loads bookmarked zones, the setting's region list, the theme config and the theme set, keeps
 * each in RegionState, and shows the region list once all four are present. Each stream is read on
 * the io scheduler, folded into state in a map step on a lazily created new-thread scheduler, and
 * delivered on the computation scheduler. buildRegionItems needs all four values and builds rows
 * from scratch, while updateRegionItems only re-themes rows already built, which is why theme
 * changes use it once their first value exists. Built rows pass through PendingItems to the view
 * via showItems, and selectZone and removeZone save an edited bookmark list and report back.
 */
package com.welrerel.feature.region

import com.welrerel.feature.region.RegionContract.RegionPresenterContract
import com.welrerel.feature.region.RegionContract.RegionViewContract
import dagger.Lazy
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import timber.log.Timber

class RegionPresenter(
    private val useCaseFactory: Lazy<ContentService>,
    private val schedulerFactory: Lazy<SchedulerFactory>,
    private val itemBuilder: Lazy<RegionItemBuilder>
) : BasePresenter<RegionViewContract, RegionState>(), RegionPresenterContract {

    /**
     * Each stream keeps its own Disposable, so re-subscribing disposes only the previous
     * subscription of that kind and onDestroy can release all of them.
     */
    private var bookmarkZonesDisposable: Disposable? = null
    private var themeConfigDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var addZoneDisposable: Disposable? = null
    private var removeZoneDisposable: Disposable? = null
    // Never assigned in this class; only released in onDestroy
    private var spareDisposable: Disposable? = null

    /**
     * Built from schedulerFactory on first access; the map steps that write RegionState run on it.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    /**
     * Rows are put here by buildRegionItems and updateRegionItems and read back by showItems
     * through takePending.
     */
    private val adapter = PendingItems()

    override fun attachView(view: RegionViewContract) {
        super.attachView(view)
        // Rows kept in state from an earlier attach are shown at once, before any stream emits
        // again.
        viewState.items?.apply { view.showItems(this) }
        applyThemeToView()
        // Each observe call disposes its previous subscription first, so attaching again does not
        // stack duplicate streams.
        observeBookmarkZones()
        observeNewThemeConfig()
        observeSetting()
        observeThemes()
    }
    override fun onDestroy() {
        super.onDestroy()
        bookmarkZonesDisposable?.dispose()
        themeConfigDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        addZoneDisposable?.dispose()
        removeZoneDisposable?.dispose()
        spareDisposable?.dispose()
    }

    override fun removeZone() {
        // Nothing can be saved until bookmarked zones have loaded.
        val regions = viewState.bookmarkZones ?: return
        // Removal saves the bookmarks without the currently selected region zone; if none is
        // selected, the comparison with null keeps every zone.
        val zones = regions.filter { it != viewState.selectedZone }
        // A save still pending from an earlier call is dropped before the new one starts.
        removeZoneDisposable?.dispose()
        removeZoneDisposable = useCaseFactory.get().saveZones(zones)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                view?.showZoneRemoved()
            }, object : ErrorConsumer() {
                override fun accept(e: Throwable) {
                    super.accept(e)
                    // Besides the default error handling, an authentication failure asks the view
                    // to show the login dialog.
                    if (e is AuthenticateException) view?.showLoginDialog()
                }
            })
    }

    /**
     * caller only labels the debug log; the view is left alone when takePending returns null.
     */
    private fun showItems(caller: String) {
        val items = adapter.takePending()
        Timber.d("showItemResult $caller ${items?.map { it::class.java.simpleName }}")
        items?.apply { view?.showItems(this) }
    }

    /**
     * Needs both themes and a theme config; until both have arrived the view keeps its current
     * theme.
     */
    private fun applyThemeToView() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        val theme = themes.getTheme(themeConfig.theme)
        view?.applyTheme(theme)
    }

    private fun observeBookmarkZones() {
        bookmarkZonesDisposable?.dispose()
        bookmarkZonesDisposable = useCaseFactory.get().observeBookmarkZones()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { bookmarkZones ->
                viewState.bookmarkZones = bookmarkZones.bookmarkZones
                // The first bookmark of type REGION becomes the selected zone, or null if there is
                // none; e.g. bookmarks [X of another type, R1 REGION, R2 REGION] select R1.
                val zoneId =  bookmarkZones.bookmarkZones.firstOrNull { it.type == Zone.Type.REGION }
                viewState.selectedZone = zoneId
                // The returned flag tells the subscriber whether new rows are pending to show.
                buildRegionItems()
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({ changed -> if (changed) showItems("observeBookmarkZones") }, ErrorConsumer())
    }

    private fun observeNewThemeConfig() {
        themeConfigDisposable?.dispose()
        themeConfigDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ThemeConfigFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themeConfig }
            .map { themeConfig ->
                val allNull = viewState.themeConfig == null
                viewState.themeConfig = themeConfig
                // The first config attempts a full build; later ones only re-theme existing rows,
                // since zones and regions do not depend on it.
                if (allNull) buildRegionItems() else updateRegionItems()
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({ changed ->
                if (changed) showItems("observeNewThemeConfig")
                // The theme is applied even when no rows changed, for instance while the rows
                // cannot be built yet.
                applyThemeToView()
            }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = useCaseFactory.get().getSetting(false)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { setting ->
                val regions = viewState.regions
                // Regions are taken only from the first setting; later emissions return false and
                // leave the rows untouched.
                if (regions == null) {
                    viewState.regions = setting.zoneSetting.regions
                    buildRegionItems()
                } else {
                    false
                }
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({ changed -> if (changed) showItems("getSetting") }, ErrorConsumer())
    }


    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable =
                useCaseFactory.get().getThemes(false)
                        .onErrorResumeNext(ThemesFallback)
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .observeOn(workerScheduler)
                        .filter { it != viewState.themes }
                        .map { themes ->
                            val allNull = viewState.themes == null
                            viewState.themes = themes
                            // As with the config, the first themes value attempts a full build and
                            // later distinct ones only re-theme.
                            if (allNull) buildRegionItems() else updateRegionItems()
                        }
                        .observeOn(schedulerFactory.get().computationScheduler())
                        .subscribe({ changed ->
                            if (changed) showItems("getThemes")
                            applyThemeToView()
                        }, ErrorConsumer())
    }

    /**
     * Returns false, leaving state and pending rows unchanged, until bookmarks, themes, theme
     * config and regions are all loaded; bookmarks only gate the build, and the rows come from
     * regions with selectedZone marked.
     */
    private fun buildRegionItems(): Boolean {
        val zones = viewState.bookmarkZones ?: return false
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val regions = viewState.regions ?: return false
        val theme = themes.getTheme(themeConfig.theme)
        val items = itemBuilder.get().buildItems(theme, regions, viewState.selectedZone)
        viewState.items = items
        adapter.setPending(items)
        return true
    }

    /**
     * Re-themes the rows already in state without needing zones or regions; returns false while no
     * rows have been built.
     */
    private fun updateRegionItems(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val oldItems = viewState.items ?: return false
        val theme = themes.getTheme(themeConfig.theme)
        val items = itemBuilder.get().withTheme(oldItems, theme)
        viewState.items = items
        adapter.setPending(items)
        return true
    }

    /**
     * Replaces the currently selected region zone in the bookmarks with the given zone and saves
     * the result.
     */
    override fun selectZone(zone: Zone) {
        val regions = viewState.bookmarkZones ?: return
        // E.g. [F1 fixed, F2 fixed, S selected, X] with zone Z: S is dropped, the last fixed index
        // is 1, so Z goes in at 2, giving [F1, F2, Z, X]; with no fixed zone indexOfLast gives -1
        // and Z goes first.
        val zones = regions.filter { it != viewState.selectedZone }.toMutableList()
        // New zone goes right after the last fixed zone
        zones.add(zones.indexOfLast { it.fixed } + 1, zone)
        // A save still pending from an earlier call is dropped first.
        addZoneDisposable?.dispose()
        addZoneDisposable = useCaseFactory.get().saveZones(zones)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                view?.showZoneAdded(zone)
            }, object : ErrorConsumer() {
                override fun accept(e: Throwable) {
                    super.accept(e)
                    if (e is AuthenticateException) view?.showLoginDialog()
                }
            })
    }
}
