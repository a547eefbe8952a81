/*
 * Drives the onboarding step where the user picks zones: it loads settings, the current user, that
 * user's recent zones and per-zone images, rebuilds the grid items, and submits the chosen zones.
 * All screen data lives in the BasePresenter's viewState, so a view that attaches again is
 * repainted from it at once. Each stream does its I/O on the io scheduler, updates viewState on
 * one shared worker scheduler, then reaches the view on the computation scheduler. Built lists
 * wait in a PendingItems buffer and go to the view only when one is ready.
 */
package com.welrerel.feature.onboarding.bookmarkzone

import com.welrerel.R
import com.welrerel.app.EventLogger
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.onboarding.bookmarkzone.b.ZoneItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.MultiZone
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.OnBoardingSetting
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.minZones
import com.welrerel.repository.model.setting.msgFollowPub
import com.welrerel.repository.model.setting.titleFollowPub
import dagger.Lazy
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class BookmarkZonePresenter constructor(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>,
    private val _SignInHelper: Lazy<SignInProvider>,
    private val _ItemBuilder: Lazy<ZoneItemsBuilder>,
    private val _LogManager: Lazy<EventLogger>
) : BasePresenter<BookmarkZoneContract.View2, BookmarkZoneState>(), BookmarkZoneContract.Presenter {
    /**
     * There is one handle per stream; each method disposes its previous handle before subscribing
     * again, so repeated calls replace subscriptions rather than stack them, and onDestroy
     * disposes all of them.
     */
    private var settingDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var zonesDisposable: Disposable? = null
    private var signInDisposable: Disposable? = null
    private var followDisposable: Disposable? = null
    private var submitDisposable: Disposable? = null
    private var updateDisposable: Disposable? = null
    /**
     * Created on first use and shared by the setting, user, publisher and refresh pipelines, so
     * their viewState writes run on this scheduler rather than on the io one.
     */
    private val _WorkerScheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }
    /**
     * Holds the latest built list until pushAdapterItems takes it; both refreshItems and
     * ZoneAvatarUpdater place lists here.
     */
    private val adapter = PendingItems()

    override fun attachView(view: BookmarkZoneContract.View2) {
        super.attachView(view)
        // Replays the cached state before subscribing, so the view shows the last known items,
        // setting and user without waiting for new emissions.
        viewState.items?.let { view.showItems(it) }
        viewState.setting?.onBoardingSetting?.let { view.showSetting(it) }
        view.showUser(viewState.user)
        subscribeSettings()
        subscribeUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        settingDisposable?.dispose()
        userDisposable?.dispose()
        zonesDisposable?.dispose()
        signInDisposable?.dispose()
        followDisposable?.dispose()
        submitDisposable?.dispose()
        updateDisposable?.dispose()
    }

    override val setting: OnBoardingSetting?
        get() = viewState.setting?.onBoardingSetting

    /**
     * Number of zones still needed before saving: the smaller of the ZoneItem count and minZones,
     * minus the current selection. For example, 5 ZoneItems, minZones 3 and 1 selected zone give
     * 2; saveSettings goes ahead only at 0 or below.
     */
    override val selectedCount: Int get() {
        return Math.min(viewState.items?.count { it is ZoneItem } ?: 0,
                viewState.setting?.onBoardingSetting.minZones) - viewState.zones.size
    }

    override fun setZones(zones: List<Zone>) {
        // refreshItems builds nothing until pinnedZones is set, so this call is what first lets
        // items appear.
        viewState.pinnedZones = zones
        subscribePublishers()
        refreshItems(false)
    }

    override fun clearSelection() {
        // Does nothing when a user is already logged in; otherwise it runs the sign-in flow, shows
        // the empty view on success and hides it on error.
        if (viewState.user.isLoggedIn()) {
            return
        }
        val scheduler = _SchedulerFactory.get().ioScheduler()
        signInDisposable?.dispose()
        signInDisposable = _UseCaseFactory.get()
            .signIn(_SignInHelper.get().signIn(SignInData.Network.ZALO, scheduler).observeOn(scheduler))
            .subscribeOn(scheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(
                {
                    view?.showEmpty()
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        view?.hideEmpty()
                    }
                }
            )
    }

    override fun selectZone(zone: Zone) {
        // loaded marks a save in progress, and selection changes are ignored while it is set.
        if (viewState.loaded) return
        // Toggles the zone, relying on Zone equality for contains and remove.
        if (viewState.zones.contains(zone)) {
            viewState.zones.remove(zone)
        } else viewState.zones.add(zone)
        refreshItems(false)
    }

    override fun saveSettings() {
        // Blocks a second submit, and blocks saving before enough zones are chosen.
        if (viewState.loaded || selectedCount > 0) return
        viewState.loaded = true
        view?.setLoading(true)
        _LogManager.get().logEventResWithParams(R.string.logOnboardingSubmitZone, mapOf("amount" to viewState.zones.size))
        submitDisposable?.dispose()
        // Saves the selection and then fetches suggested publishers; the second request starts
        // only after the save completes.
        submitDisposable = _UseCaseFactory.get().saveZones(viewState.zones)
                .andThen(_UseCaseFactory.get().getSuggestedPublishers())
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    viewState.loaded = false
                    view?.setLoading(false)
                    // Publishers are offered only when some exist and the follow title and message
                    // are both non-empty; otherwise, and on any error, the flow moves on through
                    // showProgress.
                    if (it.isNotEmpty() &&
                            viewState.setting?.onBoardingSetting.titleFollowPub.isNotEmpty() &&
                            viewState.setting?.onBoardingSetting.msgFollowPub.isNotEmpty()) {
                        // A hash set, so a zone that is both recent and pinned is passed only
                        // once.
                        val ids = hashSetOf<String>()
                        ids += viewState.recentZones.orEmpty().map { zone -> zone.zoneId }
                        ids += viewState.pinnedZones.orEmpty().map { zone -> zone.zoneId }
                        view?.showPublishers(it, ids)
                        return@subscribe
                    }
                    view?.showProgress()
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        view?.showProgress()
                    }
                })
    }

    private fun subscribeSettings() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get()
            .getSetting(true)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map(SettingChangeMapper())
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                // showSetting runs only when the onboarding part differs from the stored one;
                // SettingChangeMapper has already stored the new setting.
                if (it.isChanged) viewState.setting?.run {
                    onBoardingSetting?.let { view?.showSetting(it) }
                }
            }, ErrorConsumer())
    }

    private fun subscribeUser() {
        userDisposable?.dispose()
        userDisposable = _UseCaseFactory.get()
                .observeCurrentUser()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it.value != viewState.user }
                .map(UserChangeHandler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it)  view?.showUser(viewState.user)
                }, ErrorConsumer())
    }

    private fun pushAdapterItems() {
        adapter.takePending()?.let { view?.showItems(it) }
    }

    private fun subscribeZones() {
        zonesDisposable?.dispose()
        zonesDisposable = _UseCaseFactory.get()
                .getZoneList()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // An empty list leaves the recent zones unchanged and fetches no publishers.
                    if (it.isEmpty()) return@subscribe
                    // Recent zones are kept only for a logged-in user; refreshItems(true) also
                    // hides the progress once the items are shown.
                    if (viewState.user.isLoggedIn()) {
                        viewState.recentZones = it
                        refreshItems(true)
                    }
                    subscribePublishers()
                }, ErrorConsumer())
    }

    private fun subscribePublishers() {
        // Recent ids come first, then pinned ones, joined by commas: recent [a] and pinned [b, c]
        // give "a,b,c". With no zones the string is empty and no request is made.
        val recentZones = viewState.recentZones.orEmpty() + viewState.pinnedZones.orEmpty()
        val zoneIds = recentZones.joinToString(",") { zone -> zone.zoneId }
        if (zoneIds.isEmpty()) return
        followDisposable?.dispose()
        followDisposable = _UseCaseFactory.get()
                .getMultiZones(zoneIds)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map(ZoneAvatarUpdater())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) pushAdapterItems()
                }, ErrorConsumer())
    }

    private fun refreshItems(finish: Boolean) {
        updateDisposable?.dispose()
        // The build runs on the worker scheduler and returns true only when pinnedZones is set and
        // the builder returns a list; false leaves the items and the view untouched.
        updateDisposable = _UseCaseFactory.get().executeAsync(Callable {
            val pinnedZones = viewState.pinnedZones
            if (pinnedZones != null) {
                val list = _ItemBuilder.get().buildItems(viewState.recentZones.orEmpty(), pinnedZones, viewState.zones, viewState.titles)
                if (list != null) {
                    viewState.items = list
                    adapter.setPending(list)
                    return@Callable true
                }
            }
            false
        }).subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        pushAdapterItems()
                        // finishOnboarding is called after every successful rebuild, while
                        // hideProgress also needs finish, which only subscribeZones passes.
                        view?.finishOnboarding()
                        if (finish) view?.hideProgress()
                    }
                }, ErrorConsumer())
    }

    private class SettingChangeResult(private val changed: Boolean) {
        val isChanged get() = changed
    }

    private inner class SettingChangeMapper : Function<Setting, SettingChangeResult> {

        override fun apply(it: Setting): SettingChangeResult {
            // Compares only the onboarding part, but always stores the whole setting.
            val changed = it.onBoardingSetting != viewState.setting?.onBoardingSetting
            viewState.setting = it
            return SettingChangeResult(changed)
        }
    }

    private inner class UserChangeHandler : Function<Optional<User>, Boolean> {

        override fun apply(it: Optional<User>): Boolean {
            // Reload or clear the user's zones when the login state changes
            if (viewState.user == null || viewState.user.isLoggedIn() != it.value.isLoggedIn()) {
                // For the first user, or when the login state flips, a login loads the recent
                // zones and a logout clears them.
                if (it.value.isLoggedIn()) subscribeZones()
                else viewState.recentZones = null
            }

            // Reports a change when there was no user, the login state flipped, or the name or
            // avatar differ; changes to other fields are stored but not shown.
            val changed = viewState.user == null
                    || viewState.user.isLoggedIn() != it.value.isLoggedIn()
                    || viewState.user?.name != it.value?.name
                    || viewState.user?.avatar != it.value?.avatar
            viewState.user = it.value
            return changed
        }
    }

    private inner class ZoneAvatarUpdater : Function<List<MultiZone>, Boolean> {

        override fun apply(it: List<MultiZone>): Boolean {
            // Keep an already known image, else take the zone's avatar
            it.forEach { zone ->
                viewState.titles.put(zone.zoneId, viewState.titles[zone.zoneId] ?: zone.avatarUrl)
            }
            // Reattaches images to the current items; when there are no items yet, nothing is
            // staged and false leaves the view as it is.
            val list = viewState.items?.let { _ItemBuilder.get().attachImages(it, viewState.titles) }
            if (list != null) {
                viewState.items = list
                adapter.setPending(list)
                return true
            }
            return false
        }
    }
}
