package com.welrerel.feature.userzone

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.UserZoneModeConfig
import com.welrerel.repository.model.isLoggedIn
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The user's zones page (NewsFragment's first page): the reading-mode and list/grid switches, the user's zones
 * (the feed zone first) and the featured publishers, built by [ZoneItemBuilder] from the setting, the bookmarked
 * zones, the layout and mode configs and the theme, and rebuilt when any of them changes. In edit mode the zones can
 * be dragged into a new order, which is saved when the drag ends, or removed.
 */
class UserZonePresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val itemBuilder: Lazy<ZoneItemBuilder>
) : BasePresenter<UserZoneContract.View, UserZoneState>(), UserZoneContract.Presenter {

    private var subscriptions: CompositeDisposable? = null
    private var settingDisposable: Disposable? = null

    /** Builds and writes the state on one thread, in the order the changes arrive. */
    private val workerScheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    override val userName: String?
        get() = viewState.user?.name

    override val zone: ThemeConfig2?
        get() = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)

    override val user: User?
        get() = viewState.user

    override fun isLoggedIn(): Boolean = viewState.user.isLoggedIn()

    override fun getModeConfig(): UserZoneModeConfig? = viewState.userZoneModeConfig

    override fun attachView(view: UserZoneContract.View) {
        super.attachView(view)
        view.showUser(zone)
        viewState.items?.let { view.showItems(it) }
        subscriptions?.dispose()
        val service = useCaseFactory.get()
        val io = schedulerFactory.get().ioScheduler()
        val main = schedulerFactory.get().computationScheduler()
        subscriptions = CompositeDisposable(
                service.observeCurrentUser().subscribeOn(io).observeOn(workerScheduler)
                        .subscribe({ viewState.user = it.value }, ErrorConsumer()),
                service.observeConfig(NewThemeConfig::class.java).subscribeOn(io).observeOn(workerScheduler)
                        .filter { it != viewState.newThemeConfig }
                        .map { viewState.newThemeConfig = it }
                        .observeOn(main)
                        .subscribe({ onThemeChanged() }, ErrorConsumer()),
                service.getThemes(false).subscribeOn(io).observeOn(workerScheduler)
                        .map { viewState.themes = it }
                        .observeOn(main)
                        .subscribe({ onThemeChanged() }, ErrorConsumer()),
                service.observeConfig(LayoutConfig::class.java).subscribeOn(io).observeOn(workerScheduler)
                        .subscribe({
                            viewState.layoutConfig = it
                            rebuild()
                        }, ErrorConsumer()),
                service.observeConfig(UserZoneModeConfig::class.java).subscribeOn(io).observeOn(workerScheduler)
                        .subscribe({
                            viewState.userZoneModeConfig = it
                            rebuild()
                        }, ErrorConsumer()),
                service.observeBookmarkZones().subscribeOn(io).observeOn(workerScheduler)
                        .subscribe({
                            viewState.bookmarkZones = it
                            rebuild()
                        }, ErrorConsumer())
        )
        if (viewState.setting == null) loadData()
    }

    override fun detachView() {
        subscriptions?.dispose()
        subscriptions = null
        super.detachView()
    }

    override fun onDestroy() {
        settingDisposable?.dispose()
        super.onDestroy()
    }

    /** Fetches the setting (its featured publishers and feed thumbnails) again and rebuilds the page. */
    override fun loadData() {
        settingDisposable?.dispose()
        settingDisposable = useCaseFactory.get().getSetting(true)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({
                    viewState.setting = it
                    rebuild()
                }, ErrorConsumer())
    }

    /** Removes the zone from the user's zones; the bookmarked zones then come back without it. */
    override fun selectZone(zone: Zone) {
        val zones = viewState.bookmarkZones?.bookmarkZones.orEmpty().filter { it.zoneId != zone.zoneId }
        useCaseFactory.get().saveZones(zones)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe({}, ErrorConsumer())
    }

    /** Switches edit mode on or off. */
    override fun refresh() {
        viewState.editMode = !viewState.editMode
        val items = viewState.items ?: return
        show(itemBuilder.get().setEditMode(items, viewState.editMode))
    }

    /** The zone's place among the user's zones (the feed zone is 0), or -1. */
    override fun findPosition(zoneId: String): Int {
        val zones = viewState.bookmarkZones?.bookmarkZones ?: return -1
        val index = zones.indexOfFirst { it.zoneId == zoneId }
        return if (index < 0) index else index + 1
    }

    override fun setLayoutConfig(config: LayoutConfig) = save(config)

    override fun setModeConfig(config: UserZoneModeConfig) = save(config)

    override fun setDevModeConfig(config: DevModeConfig) = save(config)

    private fun save(config: Config) {
        useCaseFactory.get().saveConfig(config)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe({}, ErrorConsumer())
    }

    /** A dragged row passes over another: the two swap places on screen. */
    override fun onVisibleRangeChanged(from: Int, to: Int) {
        val items = viewState.items ?: return
        val swapped = itemBuilder.get().swapItems(items, from, to) ?: return
        viewState.items = swapped
        view?.updateItems(swapped, from, to)
    }

    /** The drag has ended: the user's zones are saved in their new order. */
    override fun onResume() {
        val mode = viewState.userZoneModeConfig ?: return
        val zones = itemBuilder.get().extractZones(viewState.items, mode) ?: return
        useCaseFactory.get().updateZones(zones)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe({}, ErrorConsumer())
    }

    private fun onThemeChanged() {
        val theme = zone
        view?.showUser(theme)
        val items = viewState.items ?: return
        show(itemBuilder.get().bindItemSources(items, theme))
    }

    private fun rebuild() {
        val setting = viewState.setting ?: return
        val bookmarkZones = viewState.bookmarkZones ?: return
        val items = itemBuilder.get().buildItems(zone, viewState.layoutConfig ?: LayoutConfig.SMALL, setting,
                bookmarkZones, viewState.editMode, viewState.userZoneModeConfig ?: UserZoneModeConfig.LIST,
                viewState.imageUrls)
        schedulerFactory.get().computationScheduler().scheduleDirect { show(items) }
    }

    private fun show(items: List<com.welrerel.app.adapter.recyclerview.ListItem>) {
        viewState.items = items
        view?.showItems(items)
    }
}
