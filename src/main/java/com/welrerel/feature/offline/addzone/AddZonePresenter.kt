/*
 * Keeps the add-zone state in viewState and rebuilds the rows whenever an input changes: the
 * offline zone stream, the theme, the settings' zone list and the search text each end in
 * showItems. Choosing or dropping a zone only writes through updateZones, and the rows change when
 * observeZones next emits.
 */
package com.welrerel.feature.offline.addzone

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.scheduling.followOnUi
import com.welrerel.app.scheduling.followTheme
import com.welrerel.app.scheduling.runOnIo
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Zone
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable

/**
 * Lists the zones of the settings for offline reading, filtered by the search text; choosing or
 * dropping a zone saves the offline zone list (the one the offline download screen shows).
 */
class AddZonePresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val zoneFactory: Lazy<ZoneFactory>
) : BasePresenter<AddZoneContract.AddZoneView, AddZonePresenterImpl>(), AddZoneContract.AddZonePresenter {

    /**
     * Its size also marks that attachView has already subscribed.
     */
    private val disposables = CompositeDisposable()

    override fun attachView(view: AddZoneContract.AddZoneView) {
        super.attachView(view)
        viewState.items?.let { view.showItems(it) }
        view.showStyle(theme())
        // A later attachView finds the subscriptions in place and only repaints, so a reattached
        // view does not open second subscriptions.
        if (disposables.size() > 0) return
        disposables.add(useCaseFactory.get().observeZones().followOnUi(schedulerFactory.get()) {
            viewState.offlineZones = it
            showItems()
        })
        followTheme(useCaseFactory.get(), schedulerFactory.get(), { viewState.themeConfig = it }, { viewState.themes = it }) {
            this.view?.showStyle(theme())
            showItems()
        }.forEach { disposables.add(it) }
        reload()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A disposed CompositeDisposable disposes whatever is added to it later, so a late save or
        // reload has no effect.
        disposables.dispose()
    }

    override fun reload() {
        disposables.add(useCaseFactory.get().getSetting(false).map { it.zoneSetting.allZones }.followOnUi(schedulerFactory.get()) {
            viewState.allZones = it
            showItems()
        })
    }

    override fun search(query: String) {
        viewState.query = query
        showItems()
    }

    override fun selectZone(zone: Zone) {
        val zones = viewState.offlineZones ?: emptyList()
        // Zones are matched by zoneId. Choosing a zone already in the list saves nothing, and with
        // no list yet, choosing zone X saves [X].
        if (zones.any { it.zoneId == zone.zoneId }) return
        save(zones + zone)
    }

    override fun deselectZone(zone: Zone) {
        // Nothing is saved until the offline list has loaded.
        save((viewState.offlineZones ?: return).filter { it.zoneId != zone.zoneId })
    }

    private fun save(zones: List<Zone>) {
        disposables.add(useCaseFactory.get().updateZones(zones).runOnIo(schedulerFactory.get()))
    }

    private fun theme() = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    private fun showItems() {
        // No rows appear until the settings' zones load; a missing offline list marks no row as
        // chosen.
        val zones = viewState.allZones ?: return
        val items = zoneFactory.get().buildItems(zones, viewState.offlineZones ?: emptyList(), viewState.query, theme())
        viewState.items = items
        view?.showItems(items)
    }
}
