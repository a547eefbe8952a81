/*
 * Drives the settings screen: on attach it first replays the values cached in SettingState into
 * the view, then restarts subscriptions to bookmark zones, theme config, dev mode config,
 * settings, themes and the current user from ContentService. Each observer disposes its previous
 * Disposable before subscribing and stores the new one in its own field, and onDestroy disposes
 * them. The theme config, settings, themes and user pipelines read on the io scheduler, compare
 * against and write SettingState on the worker scheduler, then switch to the computation scheduler
 * to call the view, so state is written before the view step reads it. User and invite setting
 * changes feed setPushEnabled, which syncs the invite score into readLaterCount.
 */
package com.welrerel.feature.setting

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.BookmarkZones
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.DataPackageSetting
import com.welrerel.repository.model.setting.InviteFriendSetting
import com.welrerel.repository.model.setting.LiveScoreSetting
import com.welrerel.repository.model.setting.PersonalBannerSetting
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

class SettingPresenter(
    private val _UseCaseFactory: dagger.Lazy<ContentService>,
    private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>
) : BasePresenter<SettingContract.SettingView, SettingState>(),
    SettingContract.SettingPresenter {

    /**
     * Created on first use and then reused by every worker-scheduler hop, so the state comparisons
     * and writes in those pipelines all go through this one scheduler instance.
     */
    private val _WorkerScheduler: Scheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }
    /**
     * One Disposable per subscription; each observe method disposes the old one before replacing
     * it.
     */
    private var bookmarkZonesDisposable: Disposable? = null
    private var themeConfigDisposable: Disposable? = null
    private var pendingDisposable: Disposable? = null
    private var devModeDisposable: Disposable? = null
    private var settingsDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var inviteScoreDisposable: Disposable? = null
    private var readLaterDisposable: Disposable? = null

    /**
     * Cached state is pushed first so a re-attached view shows last-known values without waiting
     * for new emissions; optional sections are skipped while null, but showZone and showUser are
     * called even with null.
     */
    override fun attachView(view: SettingContract.SettingView) {
        super.attachView(view)
        view.showZone(viewState.selectedZone)
        applyTheme()
        viewState.themes?.let { view.showThemes(it) }
        viewState.setting?.personalBannerSetting?.let { view.showPersonalBannerSetting(it) }
        viewState.setting?.inviteFriendSetting?.let { view.showInviteFriendSetting(it) }
        viewState.setting?.dataPackageSetting?.let { view.showDataPackageSetting(it) }
        viewState.setting?.pollSetting?.let { view.showPollSetting(it) }
        view.showUser(viewState.user)
        // Each observe method disposes its predecessor, so attaching again does not leave
        // duplicate subscriptions running.
        observeBookmarkZones()
        observeThemeConfig()
        observeDevModeConfig()
        observeSettings()
        observeThemes()
        observeUser()
    }

    /**
     * Disposes all nine tracked subscriptions after the base presenter's own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        bookmarkZonesDisposable?.dispose()
        themeConfigDisposable?.dispose()
        pendingDisposable?.dispose()
        devModeDisposable?.dispose()
        settingsDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
        inviteScoreDisposable?.dispose()
        readLaterDisposable?.dispose()
    }

    /**
     * Null until both themes and themeConfig are stored; then the theme named by the config is
     * looked up in the stored themes.
     */
    override val appConfig: ThemeConfig2?
        get() = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    /**
     * Stays DISABLED until observeDevModeConfig delivers a value.
     */
    override val devModeConfig: DevModeConfig
        get() = viewState.devModeConfig

    override val liveScoreSetting: LiveScoreSetting?
        get() = viewState.setting?.liveScoreSetting

    override val personalBannerSetting: PersonalBannerSetting?
        get() = viewState.setting?.personalBannerSetting

    override val inviteFriendSetting: InviteFriendSetting?
        get() = viewState.setting?.inviteFriendSetting

    override val dataPackageSetting: DataPackageSetting?
        get() = viewState.setting?.dataPackageSetting

    override val user: User?
        get() = viewState.user

    /**
     * Returns the stored readLaterCount, which the invite score sync fills and observeUser clears
     * on logout; 0 while it is unset.
     */
    override fun getFontSize(): Int = viewState.readLaterCount ?: 0

    /**
     * Saves the flag through saveNotificationEnabled on the io scheduler and runs
     * ZaloUnauthenticateAction once that completes; errors go to ErrorConsumer.
     */
    override fun setDevMode(enabled: Boolean) {
        _UseCaseFactory.get().saveNotificationEnabled(enabled)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(ZaloUnauthenticateAction, ErrorConsumer())
    }

    /**
     * Syncs only for a logged-in user with a session whose invite friend setting has a non-empty
     * targetScheme; otherwise it returns quietly, e.g. a logged-in user seen before any setting
     * has arrived gets no sync.
     */
    override fun setPushEnabled(requireReadLater: Boolean) {
        val user = viewState.user ?: return
        val isOfferMobile =
            !viewState.setting?.inviteFriendSetting?.targetScheme.isNullOrEmpty()
        if (!(user.isLoggedIn() && user.session != null && isOfferMobile)) {
            return
        }
        Timber.d("Sync invite score")
        // Cancels a sync still in flight so only the latest result lands in readLaterCount.
        inviteScoreDisposable?.dispose()
        // The session null check above covers this non-null assertion.
        inviteScoreDisposable = _UseCaseFactory.get().syncInviteScore(user.session!!)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                viewState.readLaterCount = it
                view?.hideLoading()
            }, object : ErrorConsumer() {
                // Only with requireReadLater false does an AuthenticateException show loading and
                // call setDevMode(false); the calls inside this class pass true, so for them the
                // error is only handled by ErrorConsumer.
                override fun accept(t: Throwable) {
                    super.accept(t)
                    if (!requireReadLater) {
                        if (t is AuthenticateException) {
                            view?.showLoading()
                            setDevMode(false)
                        }
                    }
                }
            })
    }

    /**
     * Only clears the session through ContentService; SettingState is not touched here.
     */
    override fun refresh() {
        _UseCaseFactory.get().clearSession()
    }

    /**
     * Shows a theme only once both themes and themeConfig are stored; called on attach and after
     * either of them changes.
     */
    private fun applyTheme() {
        viewState.themes?.let { t -> viewState.themeConfig?.also { view?.showTheme(t.getTheme(it.theme)) } }
    }

    private fun getWorkerScheduler() = _WorkerScheduler

    /**
     * State and view are updated only when the zone list differs from the stored one; selectedZone
     * is then re-picked with firstOrNull, so an empty list leaves it null.
     */
    private fun observeBookmarkZones() {
        bookmarkZonesDisposable?.dispose()
        bookmarkZonesDisposable =
            _UseCaseFactory.get().observeBookmarkZones()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(Consumer<BookmarkZones> { zones ->
                    if (zones.bookmarkZones != viewState.bookmarkZones) {
                        viewState.bookmarkZones = zones.bookmarkZones
                        viewState.selectedZone =
                                zones.bookmarkZones.firstOrNull { z -> z.zoneId.contains("") }
                        view?.showZone(viewState.selectedZone)
                    }
                }, ErrorConsumer())
    }

    /**
     * A failing config source yields one NewThemeConfig(null) through NewThemeConfigErrorFallback
     * and then completes, so the error never reaches ErrorConsumer. The filter drops configs equal
     * to the stored one; map stores the new config and emits Unit, so the subscriber just
     * reapplies the theme.
     */
    private fun observeThemeConfig() {
        themeConfigDisposable?.dispose()
        themeConfigDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(NewThemeConfigErrorFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .filter { it != viewState.themeConfig }
            .map { viewState.themeConfig = it }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer { applyTheme() }, ErrorConsumer())
    }

    /**
     * Stores each DevModeConfig for the devModeConfig getter; nothing is pushed to the view.
     */
    private fun observeDevModeConfig() {
        devModeDisposable?.dispose()
        devModeDisposable = _UseCaseFactory.get().observeConfig(DevModeConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .subscribe(Consumer { viewState.devModeConfig = it }, ErrorConsumer())
    }

    /**
     * Each setting is compared part by part with the stored one before replacing it, so
     * SettingChanges marks only what differs. If only pollSetting changed, only showPollSetting
     * runs, while the notification center title is shown on every emission. While
     * viewState.setting is still null, every non-null part counts as changed.
     */
    private fun observeSettings() {
        settingsDisposable?.dispose()
        settingsDisposable = _UseCaseFactory.get().getSetting(false)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .map {
                // The comparisons need the previous setting, so the new one is assigned in also,
                // after SettingChanges is built.
                SettingChanges(
                    it.personalBannerSetting != viewState.setting?.personalBannerSetting,
                    it.inviteFriendSetting != viewState.setting?.inviteFriendSetting,
                    it.dataPackageSetting != viewState.setting?.dataPackageSetting,
                    it.pollSetting != viewState.setting?.pollSetting,
                    it.qaNewsTabSetting != viewState.setting?.qaNewsTabSetting
                ).also { _ -> viewState.setting = it }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer { s ->
                if (s.isBannerChanged()) {
                    viewState.setting?.personalBannerSetting?.also { view?.showPersonalBannerSetting(it) }
                }
                if (s.isInviteChanged()) {
                    viewState.setting?.inviteFriendSetting?.also {
                        view?.showInviteFriendSetting(it)
                        // The new invite setting may now carry a targetScheme, and
                        // viewState.setting is already replaced, so the retried sync sees the new
                        // value.
                        setPushEnabled(true)
                    }
                }
                if (s.isDataChanged()) {
                    viewState.setting?.dataPackageSetting?.also { view?.showDataPackageSetting(it) }
                }
                if (s.isPollChanged()) {
                    viewState.setting?.pollSetting?.also { view?.showPollSetting(it) }
                }
                if (s.isQaChanged()) {
                    viewState.setting?.qaNewsTabSetting?.also { view?.showQaNewsTabSetting(it) }
                }
                viewState.setting?.notificationCenterSetting?.also { view?.showText(it.notiCenterTitle) }
            }, ErrorConsumer())
    }

    /**
     * Mirrors observeThemeConfig: errors become one empty Themes(null, null) via
     * ThemesErrorFallback, unchanged themes are skipped, and a new value is stored, reapplied as
     * the theme and shown as the list.
     */
    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesErrorFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .filter { it != viewState.themes }
            .map { viewState.themes = it }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                applyTheme()
                viewState.themes?.let { t -> view?.showThemes(t) }
            }, ErrorConsumer())
    }

    /**
     * Reacts only to a user different from the stored one, and writes viewState.user before
     * calling setPushEnabled because that method reads it. A logged-in user triggers the invite
     * score sync, a logged-out one clears readLaterCount, and observeReadLater is restarted on
     * every change. The map emits true for a logged-out user so the subscriber hides loading
     * before showing the user.
     */
    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = _UseCaseFactory.get().observeCurrentUser()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(getWorkerScheduler())
            .filter { it.value != viewState.user }
            .map {
                viewState.user = it.value
                if (it.value.isLoggedIn()) {
                    setPushEnabled(true)
                } else {
                    viewState.readLaterCount = null
                }
                observeReadLater()
                return@map !it.value.isLoggedIn()
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(Consumer { shouldHideLoading ->
                if (shouldHideLoading) {
                    view?.hideLoading()
                }
                view?.showUser(viewState.user)
            }, ErrorConsumer())
    }

    /**
     * Forwards the size of each read-later list to the view; on error the view is set to 0 and the
     * stream ends.
     */
    private fun observeReadLater() {
        readLaterDisposable?.dispose()
        readLaterDisposable = _UseCaseFactory.get().observeReadLater()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe(
                Consumer { view?.setReadLaterCount(it.size) },
                object : ErrorConsumer() {
                    override fun accept(t: Throwable) {
                        super.accept(t)
                        view?.setReadLaterCount(0)
                    }
                })
    }

    // Which parts of the setting differ from the previously stored one
    private class SettingChanges(
        private val bannerChanged: Boolean,
        private val inviteChanged: Boolean,
        private val dataChanged: Boolean,
        private val pollChanged: Boolean,
        private val qaChanged: Boolean
    ) {

        fun isBannerChanged(): Boolean {
            return bannerChanged
        }

        fun isInviteChanged(): Boolean {
            return inviteChanged
        }

        fun isDataChanged(): Boolean {
            return dataChanged
        }

        fun isPollChanged(): Boolean {
            return pollChanged
        }

        fun isQaChanged(): Boolean {
            return qaChanged
        }
    }
}
