/*
 * Runs the main screen's presenter. On attach it opens long-lived streams for notification config,
 * settings, themes and the current user, and starts one-shot jobs that send device tags to
 * analytics and call several clear/reset operations on ContentService. State changes are written
 * to viewState on one lazily created new-thread scheduler, and the only view call is showSetting.
 * The settings and user streams both lead to autoLogin, which acts only once both values sit in
 * viewState. Each long-lived stream keeps its Disposable, so observing again replaces it and
 * onDestroy cancels it; the one-shot calls keep none.
 */
package com.welrerel.feature.main

import dagger.Lazy
import android.app.Application
import android.net.Uri
import android.os.Build
import com.welrerel.R
import com.welrerel.app.EventLogger
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.service.DownloadFileService
import com.welrerel.app.util.PackageChecker
import com.welrerel.data.analytics.Analytics
import com.welrerel.data.analytics.TaggedValue
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.device.DeviceInfo
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.AdsWelcomeSetting
import com.welrerel.repository.model.setting.TabSetting
import com.welrerel.repository.model.theme.Themes
import com.parse.ParseInstallation
import com.parse.ParsePush
import com.ralravel.zalo.devicetrackingsdk.DeviceTracking
import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.Callable

/**
 * Every dependency is a dagger Lazy, so each get() resolves it on first use. ContentService
 * supplies every data stream and background job used here.
 */
class MainPresenter(private val _Application: Lazy<Application>,
                    private val _UseCaseFactory: Lazy<ContentService>,
                    private val _SchedulerFactory: Lazy<SchedulerFactory>,
                    private val _InstallationAnalytics: Lazy<Analytics>,
                    private val _EmailProviderLazy: Lazy<ValueProvider<String>>,
                    private val _ImeiProviderLazy: Lazy<ValueProvider<String>>,
                    private val _SignInHelper: Lazy<SignInProvider>,
                    private val _ZaloVideoPlayer: Lazy<VideoPlayerController>,
                    private val _LogManager: Lazy<EventLogger>)
    : BasePresenter<MainContract.View, MainViewState>(),
        MainContract.Presenter {

    /**
     * Handles for the long-lived subscriptions. Each observe method disposes its old handle before
     * storing a new one, so calling attachView again does not stack duplicate streams.
     */
    private var notificationConfigDisposable: Disposable?=null
    private var settingDisposable: Disposable?=null
    private var themesDisposable: Disposable?=null
    private var userDisposable: Disposable?=null
    private var loginDisposable: Disposable?=null
    /**
     * Created once on first access and shared by the settings, user and themes streams, so their
     * writes to viewState happen on that scheduler's thread.
     */
    private val schedulerLazy = lazy { _SchedulerFactory.get().newThreadScheduler() }

    private val scheduler get() = schedulerLazy.value

    /**
     * Besides storing the state, this reports the analytics device id under tag 0. If the tracking
     * manager has no id cached, the id is fetched asynchronously and tracked from the callback,
     * where it may still be null.
     */
    override fun setViewState(viewState: MainViewState) {
        super.setViewState(viewState)

        val zaloAnalyticsManager = ZingAnalyticsManager.getInstance()
        val zaloId = zaloAnalyticsManager.deviceId
        if(zaloId == null) {
            zaloAnalyticsManager.getDeviceId(object : DeviceTracking.GetInfoListener {
                override fun onGetDeviceIdComplete(deviceId: String?) {
                    _InstallationAnalytics.get().track(TaggedValue.of(0, deviceId))
                }
            })
        } else {
            _InstallationAnalytics.get().track(TaggedValue.of(0, zaloId))
        }
    }

    override fun attachView(view: MainContract.View) {
        super.attachView(view)
        // Shows any setting cached from an earlier attach right away. observeSettings only pushes
        // to the view on the first setting it ever stores, so without this a re-attached view
        // would get nothing.
        viewState.setting?.let { view.showSetting(it) }

        observeNotificationConfig()
        observeSettings()
        observeThemes()
        observeUser()
        syncDeviceInfo()
        refreshFeatureFlags()
        refreshPromotions()
    }

    /**
     * Only the stored disposables are cancelled here. The fire-and-forget calls (invite, refresh,
     * cache and reset jobs, device sync) keep no handle and are not cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        notificationConfigDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
        loginDisposable?.dispose()
        eventDisposable?.dispose()
    }

    /**
     * Saves the referrer on the io scheduler. Completion is ignored and errors go to
     * ErrorConsumer.
     */
    override fun handleInviteReferrer(inviteReferrer: InviteReferrer) {
        _UseCaseFactory.get()
                .saveInviteReferrer(inviteReferrer)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(NoOpInviteCompleteAction, ErrorConsumer())
    }

    override fun getAdsWelcomeSetting(): AdsWelcomeSetting? = viewState.setting?.adsWelcomeSetting

    /**
     * Only clears followed zones. Whatever streams observe that data pick up the change on their
     * own.
     */
    override fun refresh() {
        _UseCaseFactory.get().clearFollowedZones()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(NoOpCompleteAction, ErrorConsumer())
    }

    private var eventDisposable: Disposable?=null

    /**
     * For each config value, one history store is cleared first. The config is then re-emitted
     * through andThen, so the push channel is updated only after that clear completes.
     */
    private fun observeNotificationConfig() {
        notificationConfigDisposable?.dispose()
        notificationConfigDisposable = _UseCaseFactory.get()
                .observeConfig(NotificationConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .flatMap {
                    // ENABLED clears read history; any other value clears unread history.
                    if (it == NotificationConfig.ENABLED) {
                        _UseCaseFactory.get().clearReadHistory()
                    } else {
                        _UseCaseFactory.get().clearUnreadHistory()
                    }.andThen(Observable.just(it))
                }
                .subscribe(NotificationChannelSubscriber, ErrorConsumer())
    }

    private fun observeSettings() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get().getSetting(true)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(scheduler)
                .map {
                    cacheTabIcons(it.tabSetting)
                    val isFirstLoad = viewState.setting == null
                    viewState.setting = it
                    if (isFirstLoad) {
                        // Called only on the first setting. setting is already stored at this
                        // point, so autoLogin can read it.
                        autoLogin()
                    }
                    isFirstLoad
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        viewState.setting?.let {
                            view?.showSetting(it)
                        }
                    }
                }, ErrorConsumer())
    }

    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = _UseCaseFactory.get().observeCurrentUser()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(scheduler)
                .filter {
                    it.value != viewState.user?.value
                }
                .subscribe({
                    val isFirstLoad = viewState.user == null
                    viewState.user = it
                    // Keeps the video player's user id in sync with each accepted user change,
                    // including a null id.
                    _ZaloVideoPlayer.get().player.setUserId(it.value?.userId)
                    if (isFirstLoad) {
                        // First accepted user triggers autoLogin. If settings have not arrived
                        // yet, autoLogin does nothing, and the later first setting triggers it
                        // again.
                        autoLogin()
                    }
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // Subscribes only so the themes load runs. Each emitted value is ignored.
        themesDisposable = _UseCaseFactory.get().getThemes(true)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(scheduler)
                .subscribe(NoOpThemesConsumer, ErrorConsumer())
    }

    private fun syncDeviceInfo() {
        // Builds the tag list on whatever thread executeAsync uses. The IMEI and email tags are
        // added only when their providers return non-null values, so the list holds three to five
        // entries.
        val syncDeviceInfoTask = Callable<List<TaggedValue>> {
            val tags = mutableListOf<TaggedValue>()
            tags.add(TaggedValue.of(1, 19100101.toString()))
            tags.add(TaggedValue.of(4, DeviceInfo.getDeviceName()))
            tags.add(TaggedValue.of(7, Build.VERSION.SDK_INT.toString()))
            _ImeiProviderLazy.get()?.get()?.let { tags.add(TaggedValue.of(2, it)) }
            _EmailProviderLazy.get()?.get()?.let { tags.add(TaggedValue.of(3, it)) }
            tags
        }

        _UseCaseFactory.get()
                .executeAsync(syncDeviceInfoTask)
                .subscribeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    // Each tag is tracked separately, in list order.
                    it.forEach { _InstallationAnalytics.get().track(it) }
                }, ErrorConsumer())
    }

    /**
     * Despite the name, this only calls clearCache, ignoring completion.
     */
    private fun refreshFeatureFlags() {
        _UseCaseFactory.get()
                .clearCache()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(NoOpBadgeCompleteAction, ErrorConsumer())
    }

    /**
     * Only calls resetSettings, ignoring completion.
     */
    private fun refreshPromotions() {
        _UseCaseFactory.get()
                .resetSettings()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(NoOpPromotionCompleteAction, ErrorConsumer())
    }

    /**
     * Queues downloads for any configured image that is not already in the app's files directory.
     * The local file name is the URL's last path segment, so a URL ending in /img/tab.png is
     * stored as tab.png; two URLs with the same last segment share one file, and the second is
     * skipped.
     */
    private fun cacheTabIcons(tabSetting: TabSetting) {
        // tab icon chưa cache thì cache, luôn action từ worker thread
        val cacheIconsTask = Callable<Unit> {
            // The six event images are considered only when both eventScheme and eventIndex are
            // set. The two app background images below are checked regardless.
            if (tabSetting.eventScheme != null && tabSetting.eventIndex != null) {
                // cache event icon
                tabSetting.eventIcon?.let {
                    if (it.isNotEmpty()) {
                        val uri = Uri.parse(it)
                        // A URL with no path segment makes this throw inside the task, and
                        // ErrorConsumer receives that error.
                        val filename = uri.lastPathSegment!!
                        if (!File(_Application.get().filesDir, filename).exists()) {
                            DownloadFileService.enqueueDownload(_Application.get(), it, filename)
                        }
                    }
                }
                tabSetting.eventIconSelected?.let {
                    if (it.isNotEmpty()) {
                        val uri = Uri.parse(it)
                        val filename = uri.lastPathSegment!!
                        if (!File(_Application.get().filesDir, filename).exists()) {
                            DownloadFileService.enqueueDownload(_Application.get(), it, filename)
                        }
                    }
                }
                tabSetting.eventNavBarLeftIcon?.let {
                    if (it.isNotEmpty()) {
                        val uri = Uri.parse(it)
                        val filename = uri.lastPathSegment!!
                        if (!File(_Application.get().filesDir, filename).exists()) {
                            DownloadFileService.enqueueDownload(_Application.get(), it, filename)
                        }
                    }
                }
                tabSetting.eventNavBarRightIcon?.let {
                    if (it.isNotEmpty()) {
                        val uri = Uri.parse(it)
                        val filename = uri.lastPathSegment!!
                        if (!File(_Application.get().filesDir, filename).exists()) {
                            DownloadFileService.enqueueDownload(_Application.get(), it, filename)
                        }
                    }
                }
                tabSetting.eventNavBarBg?.let {
                    if (it.isNotEmpty()) {
                        val uri = Uri.parse(it)
                        val filename = uri.lastPathSegment!!
                        val bgFile = File(_Application.get().filesDir, filename)
                        // Missing files are queued for download. For an existing file, the
                        // stream's channel is opened and closed without reading.
                        if (!bgFile.exists()) {
                            DownloadFileService.enqueueDownload(_Application.get(), it, filename)
                        } else {
                            // already cached: only open the file and close its channel
                            val fis = FileInputStream(bgFile)
                            fis.channel.close()
                        }
                    }
                }
                tabSetting.eventTabBarBg?.let {
                    if (it.isNotEmpty()) {
                        val uri = Uri.parse(it)
                        val filename = uri.lastPathSegment!!
                        if (!File(_Application.get().filesDir, filename).exists()) {
                            DownloadFileService.enqueueDownload(_Application.get(), it, filename)
                        }
                    }
                }
            }
            // An empty string is treated the same as null: nothing is queued.
            tabSetting.appNavBarBg?.let {
                if (it.isNotEmpty()) {
                    val uri = Uri.parse(it)
                    val filename = uri.lastPathSegment!!
                    if (!File(_Application.get().filesDir, filename).exists()) {
                        DownloadFileService.enqueueDownload(_Application.get(), it, filename)
                    }
                }
            }
            tabSetting.appTabBarBg?.let {
                if (it.isNotEmpty()) {
                    val uri = Uri.parse(it)
                    val filename = uri.lastPathSegment!!
                    if (!File(_Application.get().filesDir, filename).exists()) {
                        DownloadFileService.enqueueDownload(_Application.get(), it, filename)
                    }
                }
            }
        }
        _UseCaseFactory.get().executeAsync(cacheIconsTask)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(NoOpUnitConsumer, ErrorConsumer())
    }

    /**
     * Proceeds only when viewState reports loggedIn, the checked package is installed, and
     * settings enable auto login. It then needs a user in viewState, so it is a no-op until both
     * settings and user have arrived.
     */
    private fun autoLogin() {
        if (viewState.loggedIn
                && PackageChecker.isPackageInstalled(_Application.get(), "com.ralravel.zalo")
                && viewState.setting != null
                && viewState.setting!!.loginSetting.autoLoginZalo
                ) {
            val setting = viewState.setting!!
            val appVersion = com.ralravel.zalosdk.common.ZaloAppVersion.of(_Application.get())
            // A version of 0 always skips. -1 continues only if autoLoginZaloOldVersion is set.
            // Any other value continues.
            if (appVersion != 0 && (appVersion != -1 || setting.loginSetting.autoLoginZaloOldVersion)) {
                viewState.user?.let { user ->
                    if (user.value.isLoggedIn()) {
                        scheduleAutoLogin(setting.loginSetting.autoLoginInterval)
                    } else {
                        // Replaces any pending check, so repeated autoLogin calls leave at most
                        // one isLoggedIn request alive.
                        loginDisposable?.dispose()
                        loginDisposable = _UseCaseFactory.get().isLoggedIn()
                                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                                .subscribe({
                                    if (it) {
                                        scheduleAutoLogin(setting.loginSetting.autoLoginInterval)
                                        performAutoLogin()
                                    }
                                }, ErrorConsumer())
                    }
                }
            }
        }
    }

    /**
     * Passes the auto-login interval to markNotificationRead on the io scheduler, ignoring
     * completion.
     */
    private fun scheduleAutoLogin(interval: Long) {
        _UseCaseFactory.get()
                .markNotificationRead(interval)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(NoOpLoginIntervalCompleteAction, ErrorConsumer())
    }

    private fun performAutoLogin() {
        // Logs the attempt before signing in. A success or failure event follows from the
        // subscription.
        _LogManager.get().logEventRes(R.string.logAutoLogin)
        val scheduler = _SchedulerFactory.get().ioScheduler()
        // The sign-in stream from SignInProvider is handed to signIn2. Both are subscribed and
        // observed on the same io scheduler.
        _UseCaseFactory.get()
                .signIn2(_SignInHelper.get()
                        .signIn(SignInData.Network.ZALO, scheduler)
                        .observeOn(scheduler))
                .subscribeOn(scheduler)
                .subscribe({ _LogManager.get().logEventRes(R.string.logAutoLoginSuccess) }, object : ErrorConsumer() {
                    // Keeps ErrorConsumer's normal handling, then logs the failure with the
                    // throwable's message, which may be null.
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        _LogManager.get().logEventResWithParams(R.string.logAutoLoginFail, mapOf(
                                "message" to throwable.message))
                    }
                })
    }

    /**
     * Handlers that ignore their value or completion. Failures in each call still go to the
     * ErrorConsumer passed with them.
     */
    private object NoOpUnitConsumer : Consumer<Unit> {
        override fun accept(value: Unit) {}
    }

    private object NoOpThemesConsumer : Consumer<Themes> {
        override fun accept(value: Themes?) {}
    }

    private object NoOpCompleteAction : Action {
        override fun run() {}
    }

    private object NoOpLoginIntervalCompleteAction : Action {
        override fun run() {}
    }

    private object NoOpInviteCompleteAction : Action {
        override fun run() {}
    }

    private object NoOpBadgeCompleteAction : Action {
        override fun run() {}
    }

    private object NoOpPromotionCompleteAction : Action {
        override fun run() {}
    }

    /**
     * Keeps the Parse installation's "BreakingNews" channel membership in line with the config. It
     * subscribes only if ENABLED and the channel is absent, and unsubscribes only if not ENABLED
     * and present. A null channels list counts as absent.
     */
    private object NotificationChannelSubscriber : Consumer<NotificationConfig> {
        override fun accept(config: NotificationConfig) {
            val pushChannel = "BreakingNews"
            val parseInstallation = ParseInstallation.getCurrentInstallation()
            val list = parseInstallation.getList<String>("channels")
            if (config == NotificationConfig.ENABLED) {
                // Comparing against true treats a null list as not containing the channel, so a
                // fresh installation subscribes.
                if (list?.contains(pushChannel) != true) {
                    ParsePush.subscribeInBackground(pushChannel)
                }
            } else {
                if (list?.contains(pushChannel) == true) {
                    ParsePush.unsubscribeInBackground(pushChannel)
                }
            }
        }
    }
}
