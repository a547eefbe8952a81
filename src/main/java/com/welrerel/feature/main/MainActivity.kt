/*
 * Runs the app's launch screen. A splash overlay stays up until `showSetting` gets the settings:
 * it either shows a full-page welcome ad with a countdown and skip button, or waits out a minimum
 * splash time. It then places onboarding or the news tab in `main_container`. Every path off the
 * splash (timeout, ad failure, skip, auto-dismiss, pause) ends in `hideSplashScreen`, and
 * `splashTimer`, `countdownDisposable` and `dismissDisposable` hold the pending timers that lead
 * there. Deferred links and first-launch attribution data from Facebook app links and AppsFlyer
 * are stored in shared preferences and posted on the event bus. Back presses travel through the
 * bus to a double-press exit.
 */
package com.welrerel.feature.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.dorrivo.ads.ZAdsBannerSize
import com.dorrivo.ads.ZAdsErrorCode
import com.dorrivo.ads.ZAdsListener
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.AppFlavor
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.InAppNotifications
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.screen.Screen
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.SignInProvider
import com.welrerel.feature.main.event.DeferredLinkEvent
import com.welrerel.feature.main.event.RefKeyEvent
import com.welrerel.feature.main.event.SplashHiddenEvent
import com.welrerel.feature.news.NewsFragment
import com.welrerel.feature.news.NewsScreen
import com.welrerel.feature.onboarding.onboarding.OnBoardingFragment
import com.welrerel.feature.onboarding.onboarding.OnBoardingScreen
import com.welrerel.feature.onboarding.onboarding.state.OnboardingPlaceholder
import com.welrerel.feature.setting.SettingScreen
import com.welrerel.feature.trending.TrendingScreen
import com.welrerel.feature.webtab.WebTabScreen
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.feature.zonevideotab.ZoneVideoTabScreen
import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.UpdateSetting
import com.welrerel.security.ZXSecurity
import com.facebook.applinks.AppLinkData
import com.github.florent37.viewanimator.ViewAnimator
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralravel.zalo.keepaliveservice.KeepAliveServiceManager

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.main_activity.*
import timber.log.Timber

/**
 * `component` is built lazily, so the first of `createPresenter` or `component.inject` creates it.
 * Both use the same instance.
 */
class MainActivity : BaseMvpActivity<MainContract.View, MainContract.Presenter, MainViewState, MainScreen>(), MainContract.View, HasComponent<MainComponent> {
    @Inject lateinit var schedulerFactory: SchedulerFactory
    @Inject lateinit var bus: EventBus
    @Inject lateinit var signInHelper: dagger.Lazy<SignInProvider>
    /**
     * Holds the three bus subscriptions made in `onCreate`. They live until `onDestroy` disposes
     * them together.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Pending timeout that hides the splash. The ad callbacks act only while it is not disposed,
     * that is, before it fires or is cancelled. When it is still null, `null == false` is false,
     * so a callback does nothing.
     */
    private var splashTimer: Disposable? = null
    private var countdownDisposable: Disposable? = null
    private var dismissDisposable: Disposable? = null
    private var errorDialog: Dialog? = null
    /**
     * True only during the 2000 ms after a first back press. A second press in that window
     * finishes the activity.
     */
    private var backPressedOnce: Boolean = false
    /**
     * Last tab screen accepted by `SplashTabFilter`. It stays null until a tab reports itself, and
     * `canShowNotificationData` reads it.
     */
    private var tabScreen: Screen? = null
    /**
     * Screen of the fragment last placed in `main_container`. `onBackPressed` posts it back on the
     * bus.
     */
    private var topScreen: Screen? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var firstOpen: Boolean = false
    /**
     * Set once the splash has been hidden. Passed to `NewsScreen` so a news tab created after the
     * splash knows it is already visible.
     */
    private var splashHidden = false
    var isReloading: Boolean = false
    /**
     * A missing extra or missing bundle counts as true, so launcher starts show the splash.
     */
    val showSplash: Boolean by lazy {
            intent.extras?.getBoolean("showSplash", true) ?: true
    }
    /**
     * Both conditions must hold. The extra defaults to true, so for launcher starts only
     * `isShowWelcomeAdsAllowed` decides.
     */
    val showWelcomeAds: Boolean by lazy { isShowWelcomeAdsAllowed() && (intent.extras?.getBoolean("showWelcomeAds", true) ?: true) }
    /**
     * Read from preferences once, on first access. Later writes by `showOnBoarding` or
     * `showNewsTabFrom` do not change this cached value.
     */
    val doingOnBoarding: Boolean by lazy { getSharedPreferences(packageName, 0).getBoolean("doingOnBoarding", false) }
    /**
     * Uses `contains`, so any stored value, even false, counts as onboarding finished.
     */
    val finishOnBoarding: Boolean by lazy { getSharedPreferences(packageName, 0).contains("finishOnBoarding") }
    /**
     * Base time for the splash and ad delays in `showSetting`. `onCreate` resets it so the delays
     * count from activity creation.
     */
    private var startTime = System.currentTimeMillis()
    override val component: MainComponent by lazy {
        BaoMoiApplication.get(this).appComponent.plus(MainModule(this))
    }

    override fun createPresenter(context: Context): MainContract.Presenter {
        return component.presenter()
    }

    override fun createViewState(context: Context): MainViewState {
        // Login is forced unless the intent explicitly passes `forceLogin` false.
        val forceLogin = intent.extras?.getBoolean("forceLogin", true) ?: true
        return MainViewState(forceLogin)
    }

    override val viewStateKey: String
        get() = MainViewState::class.java.name

    /**
     * Returns false while no tab is known. For the three content tabs the answer comes from
     * `InAppNotifications.isContentMismatch` with that tab's zone id or URL. Any other tab type
     * allows the notification.
     */
    override fun canShowNotificationData(data: String): Boolean {
        val screen = tabScreen
        return when (screen) {
            null -> false
            is ZoneContentTabScreen -> InAppNotifications.isContentMismatch(data, "zoneContent", screen.zone.zoneId)
            is ZoneVideoTabScreen -> InAppNotifications.isContentMismatch(data, "zoneVideo", screen.zone.zoneId)
            is WebTabScreen -> InAppNotifications.isContentMismatch(data, "web", screen.url)
            else -> true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        val context = this
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        KeepAliveServiceManager.getInstance().wakeUpService(applicationContext)
        // A launcher start into a task that already has activities finishes this extra instance
        // before any setup. The Firebase and keep-alive calls above still run.
        if (intent.action == Intent.ACTION_MAIN && !isTaskRoot) {
            finish()
            return
        }
        startTime = System.currentTimeMillis()
        // Only a fresh start keeps the splash. A recreated activity hides it at once.
        if (savedInstanceState == null) {
            // If the permission check fails, or the platform is older than Lollipop, the app shows
            // a non-cancelable dialog. Its only button opens the store listing and then ends the
            // process.
            if (ZXSecurity.validateApiPermission(applicationContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // When the splash is wanted, it stays up until `showSetting` arms a timeout.
                if (!showSplash) {
                    hideSplashScreen()
                }
            } else {
                errorDialog = MaterialDialog.Builder(context)
                        .content(R.string.msgErrorValidateApp)
                        .positiveText(R.string.lbClose)
                        .onPositive { _, _ ->
                            openStoreListing()
                            System.exit(0)
                        }
                        .cancelable(false)
                        .theme(Theme.LIGHT)
                        .show()
            }
        } else {
            hideSplashScreen()
        }
        val preferences = getSharedPreferences(packageName, 0)
        // First open means the key has never been stored. The stored value itself is never read.
        firstOpen = !preferences.contains("firstOpen")
        if (firstOpen) {
            val editor = preferences.edit()
            editor.putBoolean("firstOpen", false)
            editor.apply()
        }
        isReloading = intent.extras?.getBoolean("isReloading", false) ?: false
        // All three handlers observe on the computation scheduler. They are released together in
        // `onDestroy`.
        compositeDisposable = CompositeDisposable(
            bus.observe(OnboardingPlaceholder::class.java)
                    .observeOn(schedulerFactory.computationScheduler()).subscribe({
                        // An `OnboardingPlaceholder` event marks onboarding as finished. The news
                        // tab replaces onboarding, and the presenter refreshes.
                        showNewsTabFrom(true, true)
                        presenter.refresh()
                    }, ErrorConsumer()),
                bus.observe(ScreenSenderAction::class.java)
                    .filter(SplashTabFilter)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe({ tabScreen = it.screen }, ErrorConsumer()),
                bus.observe(ScreenEvent::class.java)
                    .filter(MainScreenFilter)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe({
                        // Double-press exit: the first press shows a toast and opens the 2000 ms
                        // window, and a press inside the window finishes without a transition
                        // animation.
                        if (backPressedOnce) {
                            finish()
                            overridePendingTransition(0, 0)
                        } else {
                            Toast.makeText(this@MainActivity, R.string.msgBackToExit, Toast.LENGTH_SHORT).show()
                            backPressedOnce = true
                            Observable.timer(2000, TimeUnit.MILLISECONDS)
                                .subscribe {
                                    backPressedOnce = false
                                }
                        }
                    }, ErrorConsumer())
        )
        main_iv_bmlogo?.visibility = if (AppFlavor.isHideLogo) View.GONE else View.VISIBLE
        main_iv_bmlogo_bg?.visibility = if (AppFlavor.isHideLogo) View.GONE else View.VISIBLE
        // swallows clicks on the logo area
        main_iv_logo?.setOnClickListener { }
        // Skipping the ad takes the same path as the timeout and auto-dismiss.
        main_tv_skip_ads?.setOnClickListener { hideSplashScreen() }

        // --- FB APP LINK ---
        AppLinkData.fetchDeferredAppLinkData(context, object : AppLinkData.CompletionHandler {
            override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                // Only a non-null target URI is stored as `deferredLink` and posted as a
                // `DeferredLinkEvent`. The AppsFlyer path below writes the same key.
                appLinkData?.targetUri?.also {
                    val editor = preferences.edit()
                    editor.putString("deferredLink", it.toString())
                    editor.apply()
                    bus.post(DeferredLinkEvent(it.toString()))
                }
            }
        })
        // --- AF LINK ---
        AppsFlyerLib.getInstance().registerConversionListener(context, object : AppsFlyerConversionListener {
            // The three checks below all need `is_first_launch` to be exactly the string "true".
            override fun onInstallConversionDataLoaded(data: MutableMap<String, String>?) {
                if (data != null) {
                    val dp = data["af_dp"]
                    if (data["is_first_launch"] == "true") {
                        // Skips a missing `af_dp` and the bare scheme-only value, so only a real
                        // path becomes a deferred link.
                        if (dp != null && dp != "zalonews://") {
                            val editor = preferences.edit()
                            editor.putString("deferredLink", dp)
                            editor.apply()
                            bus.post(DeferredLinkEvent(dp))
                        }
                    }
                    if (data["is_first_launch"] == "true" && data["campaign"] == "Invite_Friend") {
                        // A missing name or customer id returns from the whole callback, so
                        // nothing after this runs. The image URL may be null.
                        val referrerName = data["af_referrer_name"] ?: return
                        val referrerImageUrl = data["af_referrer_image_url"]
                        val referrerCustomerId = data["af_referrer_customer_id"] ?: return
                        val referrer = InviteReferrer(referrerCustomerId, referrerName, referrerImageUrl, false, 0)
                        presenter.handleInviteReferrer(referrer)
                        bus.post(referrer)
                    }
                    if (data["is_first_launch"] == "true") {
                        val campaign = data["campaign"]
                        if (campaign != null && campaign.equals("ZingVip_BM", ignoreCase = true)) {
                            // Stores the ref key under the campaign name. It also sets a true flag
                            // whose key is the ref key itself, then posts `RefKeyEvent`.
                            val refKey = data["refKey"] ?: return
                            val editor = preferences.edit()
                            editor.putString("ZingVip_BM", refKey)
                            editor.putBoolean(refKey, true)
                            editor.apply()
                            bus.post(RefKeyEvent(refKey))
                        }
                    }
                }
            }

            // The failure and app-open attribution callbacks are deliberately empty.
            override fun onInstallConversionFailure(errorMessage: String?) {}

            override fun onAttributionFailure(errorMessage: String?) {}

            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {}
        })

        // Runs only for starts that did not come from `createIntent`, which always sets
        // `selfOpen`.
        if (!(intent.extras?.getBoolean("selfOpen", false) ?: false)) {
            me.zalo.startuphelper.d.b(context, emptyMap())
        }
    }

    override fun onDestroy() {
        // Closes the validation dialog and cancels all subscriptions and splash timers, so none
        // reach the views after destruction.
        errorDialog?.dismiss()
        errorDialog = null
        compositeDisposable?.dispose()
        splashTimer?.dispose()
        countdownDisposable?.dispose()
        dismissDisposable?.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the activity ends the splash and dismisses the welcome ad, so the app never
        // returns to a half-shown ad.
        hideSplashScreen()
        main_welcome_ads?.dismissAds()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in provider gets the result before the base class. `dagger.Lazy` creates it
        // only on the first result.
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The default back behavior is not called. The `ScreenEvent` comes back through
        // `MainScreenFilter`, which reacts only if the screen is a `MainScreen`. With no
        // `topScreen`, back does nothing.
        topScreen?.also { bus.post(ScreenEvent(it)) }
    }


    override fun showSetting(setting: Setting) {
        // Onboarding runs only if it was never finished and the setting enables it. Otherwise the
        // news tab opens directly.
        if (finishOnBoarding || !setting.onBoardingSetting.enable) {
            showNewsTabFrom(firstOpen, false)
        } else {
            showOnBoarding()
        }
        // An update dialog appears only above the fixed version threshold and when updates are not
        // disabled. `USER_CHOICE` adds a negative button; any other type makes the dialog
        // non-cancelable.
        if (setting.updateSetting.latestVersion > 19100101 &&
            setting.updateSetting.updateType != UpdateSetting.Type.DISABLE
        ) {
            MaterialDialog.Builder(this)
                .title(setting.updateSetting.title)
                .content(setting.updateSetting.message)
                .positiveText(setting.updateSetting.positiveAction)
                .onPositive { _, _ ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(setting.updateSetting.link))
                    // Opens the update link through a chooser. If that throws, it falls back to
                    // the store web page.
                    try {
                        startActivity(Intent.createChooser(intent, getString(R.string.lbOpenWith)))
                    } catch (e: Exception) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                    }
                }
                .also {
                    if (setting.updateSetting.updateType == UpdateSetting.Type.USER_CHOICE) {
                        it.negativeText(setting.updateSetting.negativeAction)
                    } else {
                        it.cancelable(false)
                    }
                }
                .theme(Theme.LIGHT)
                .show()
        }
        // Time left in the ad window, counted from `startTime`. For example, `timeOut` 3000 with
        // 800 ms elapsed gives a 2200 ms delay. A value of zero or less means the window has
        // passed.
        val delay = setting.adsWelcomeSetting.timeOut - System.currentTimeMillis() + startTime
        // The ad loads only outside onboarding, when allowed, when a zone id exists and when time
        // remains.
        if (!doingOnBoarding &&
                showWelcomeAds &&
                setting.adsWelcomeSetting.id != null &&
                delay > 0) {
            main_welcome_ads?.setAdsSize(ZAdsBannerSize.FULL_PAGE)
            main_welcome_ads?.setAdsZoneId(setting.adsWelcomeSetting.id)
            main_welcome_ads?.setAdsContentId("other_-1_welcome")
            main_welcome_ads?.setAdsListener(object : ZAdsListener {
                override fun onAdsLoadFailed(errorCode: Int) {
                    Timber.d("Error load ads banner: %s %s", main_welcome_ads?.adsZoneId, ZAdsErrorCode.getMessage(errorCode))
                    // On failure, an armed timeout is cancelled and the splash hides at once.
                    // After a timeout has fired, nothing happens.
                    if (splashTimer?.isDisposed == false) {
                        splashTimer?.dispose()
                        hideSplashScreen()
                    }
                }

                override fun onAdsLoadFinished() {
                    Timber.d("Finish load ads: %s", main_welcome_ads?.adsZoneId)
                    // An ad arriving in time cancels the timeout. It then shows with its sponsor
                    // label and countdown, and goes fullscreen until `hideSplashScreen` clears the
                    // flags.
                    if (splashTimer?.isDisposed == false) {
                        splashTimer?.dispose()
                        main_welcome_ads?.visibility = View.VISIBLE
                        if (setting.adsWelcomeSetting.sponsored.isNullOrEmpty()) {
                            main_tv_sponsored?.visibility = View.GONE
                        } else {
                            main_tv_sponsored?.visibility = View.VISIBLE
                            main_tv_sponsored?.setText(setting.adsWelcomeSetting.sponsored)
                        }
                        main_tv_countdown_ads?.visibility = View.VISIBLE
                        main_welcome_ads?.show()
                        startAdsCountdownTimer()
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                    }
                }
            })
            main_welcome_ads?.loadAds()
            // Armed after `loadAds`. If the ad neither finishes nor fails before `delay`, the
            // timeout hides the splash.
            scheduleWelcomeTimeout(delay)
        } else {
            // Without an ad, the splash lasts at least 1500 ms from `startTime`. For example, 600
            // ms elapsed waits 900 ms more, and 1500 ms or more hides it now.
            val delay = 1500 - System.currentTimeMillis() + startTime
            if (delay > 0) {
                scheduleWelcomeTimeout(delay)
            } else {
                hideSplashScreen()
            }
        }
    }


    private fun showOnBoarding() {
        // Marks onboarding as in progress, which keeps welcome ads off on the next launch.
        val editor = getSharedPreferences(packageName, 0).edit()
        editor.putBoolean("doingOnBoarding", true)
        editor.apply()
        val onboardingScreen = OnBoardingScreen()
        topScreen = onboardingScreen
        // This commit is asynchronous. `showNewsTabFrom` uses `commitNowAllowingStateLoss`
        // instead, which applies at once.
        supportFragmentManager
            .beginTransaction()
            .replace(com.zalo.news.R.id.main_container, OnBoardingFragment.create(onboardingScreen))
            .commitAllowingStateLoss()
    }

    private fun showNewsTabFrom(isFirstOpen: Boolean, finishedOnBoarding: Boolean) {
        // Only the end of onboarding clears the in-progress flag and records completion.
        if (finishedOnBoarding) {
            val editor = getSharedPreferences(packageName, 0).edit()
            editor.putBoolean("doingOnBoarding", false)
            editor.putBoolean("finishOnBoarding", true)
            editor.apply()
        }
        // The third argument is true when onboarding just ended or the splash is already gone.
        val newsScreen = NewsScreen(isFirstOpen, finishedOnBoarding, finishedOnBoarding || splashHidden)
        topScreen = newsScreen
        supportFragmentManager
            .beginTransaction()
            .replace(com.zalo.news.R.id.main_container, NewsFragment.newInstance(newsScreen))
            .commitNowAllowingStateLoss()
    }

    private fun hideSplashScreen() {
        // Returns once the splash view has left its parent. That removal happens only when the 300
        // ms fade ends, so calls during the fade run again.
        if (main_fl_splash?.parent == null) return
        window.decorView.systemUiVisibility = 0
        ViewAnimator
            .animate(main_fl_splash)
            .fadeOut()
            .duration(300)
            .onStop {
                val parent = main_fl_splash?.parent
                if (parent is ViewGroup) {
                    parent.removeView(main_fl_splash)
                }
            }
            .andAnimate(main_container)
            .fadeIn()
            .duration(300)
            .start()
        // Stops the ad countdown and auto-dismiss timers, so neither acts after the splash is
        // gone.
        countdownDisposable?.dispose()
        dismissDisposable?.dispose()
        // The event is posted before the flag is set, so handlers see `splashHidden` still false.
        bus.post(SplashHiddenEvent())
        splashHidden = true
    }

    private fun scheduleWelcomeTimeout(delay: Long) {
        // Replaces any earlier timeout, so only the latest delay can hide the splash.
        splashTimer?.dispose()
        splashTimer = Observable
            .timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(schedulerFactory.computationScheduler())
            .subscribe({
                hideSplashScreen()
            }, ErrorConsumer())
    }

    /**
     * The welcome ad belongs to a start from the launcher, or to a relaunch from inside the app (createIntent), which
     * passes its own showWelcomeAds extra.
     */
    private fun isShowWelcomeAdsAllowed(): Boolean =
            intent.action == Intent.ACTION_MAIN || (intent.extras?.getBoolean("selfOpen", false) ?: false)

    private fun openStoreListing() {
        try {
            // Tries the store app's `market` scheme first, then falls back to the web listing if
            // no handler exists.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
        } catch (anfe: Exception) {
            startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            ))
        }
    }

    private fun startAdsCountdownTimer() {
        // Nothing happens if the presenter has no ad setting. The skip button and auto-dismiss are
        // then never set up.
        val setting = presenter.getAdsWelcomeSetting() ?: return
        // seconds until the skip button may be shown
        val skip = Math.min(setting.skip, setting.dismiss) / 1000
        if (skip > 0) {
            countdownDisposable?.dispose()
            // Emits 0..`skip` once per second, starting at once. With `skip` 5000 and `dismiss`
            // 8000, `skip` becomes 5: ticks 0..4 show 5..1, and tick 5 swaps the countdown for the
            // skip button.
            countdownDisposable = Observable.intervalRange(0, 1 + skip, 0, 1, TimeUnit.SECONDS)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe({
                    if (it < skip) {
                        main_tv_countdown_ads?.text = "${skip - it}"
                    } else {
                        main_tv_countdown_ads?.visibility = View.GONE
                        main_tv_skip_ads?.visibility = View.VISIBLE
                    }
                }, ErrorConsumer())
        } else {
            main_tv_countdown_ads?.visibility = View.GONE
            main_tv_skip_ads?.visibility = View.VISIBLE
        }
        // The splash auto-hides after `dismiss` ms, whatever the countdown shows.
        if (setting.dismiss > 0) {
            dismissDisposable?.dispose()
            dismissDisposable = Observable.timer(setting.dismiss, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe({
                    hideSplashScreen()
                }, ErrorConsumer())
        } else {
            // A `dismiss` of zero or less also makes `skip` zero or less, so the skip button
            // appears and the splash hides at once.
            hideSplashScreen()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity
    }

    /**
     * Always false; this activity never allows swipe-back.
     */
    fun isSwipeBackEnabled(): Boolean {
        return false
    }

    companion object {
        fun createIntent(
            context: Context,
            showWelcomeAds: Boolean,
            showSplash: Boolean,
            forceLogin: Boolean,
            isReloading: Boolean
        ): Intent {
            // `selfOpen` lets `isShowWelcomeAdsAllowed` pass for in-app relaunches and skips the
            // startup helper call in `onCreate`.
            return Intent(
                context,
                MainActivity::class.java
            ).apply {
                putExtra("selfOpen", true)
                putExtra("showWelcomeAds", showWelcomeAds)
                putExtra("showSplash", showSplash)
                putExtra("forceLogin", forceLogin)
                putExtra("isReloading", isReloading)
            }
        }
    }
}

/**
 * Only these five screen types update `tabScreen`. Any other screen sent on the bus leaves it
 * unchanged.
 */
private object SplashTabFilter : Predicate<ScreenSenderAction> {
    override fun test(action: ScreenSenderAction): Boolean {
        return action.screen is ZoneContentTabScreen
            || action.screen is ZoneVideoTabScreen
            || action.screen is WebTabScreen
            || action.screen is TrendingScreen
            || action.screen is SettingScreen
    }
}

/**
 * Lets the back-press handler react only to screens that are a `MainScreen`.
 */
private object MainScreenFilter : Predicate<ScreenEvent> {
    override fun test(event: ScreenEvent): Boolean {
        return event.screen is MainScreen
    }
}
