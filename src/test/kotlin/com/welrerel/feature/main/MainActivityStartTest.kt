/*
 * Starts the app from its launcher intent against the local NewsApiServer and checks what each
 * start shows: the news screen and its integrity dialog, the onboarding, the welcome ad, the home
 * tabs, removing a zone, and the spotlight, invite and campaign popups. A @Before hook gives each
 * test a fresh install. waitFor drives the main looper in small steps while worker threads and the
 * servers reply, and texts flattens the visible TextViews so checks can look for strings on
 * screen. newsapi.* system properties are set for single cases and cleared in finally, so a
 * failing case does not leave them set for the next.
 */
package com.welrerel.feature.main

import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorrivo.AdServerSupport
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.feature.news.NewsFragment
import com.welrerel.feature.onboarding.onboarding.OnBoardingFragment
import com.welrerel.feature.userzone.UserZoneFragment
import com.welrerel.feature.logindialog.LoginInviteFriendDialog
import com.welrerel.feature.logindialog.LoginZingCampaignDialog
import com.welrerel.feature.zingcampaigndialog.ZingCampaignDialogFragment
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The launcher start, as the manifest's Application and launcher activity run it against the stand-in API server:
 * the first screen it shows (the news screen, or the onboarding when the client config turns it on), the integrity
 * dialog over it, and the back key's press-twice-to-exit.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * A getter, so each test reads the application Robolectric built for that test, not one cached
     * from an earlier one.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshInstall() = LauncherStart.freshInstall()

    private fun launch() = LauncherStart.launch()

    /** Runs the main looper, letting the app's worker threads and the server answer, until [done] or 30 s. */
    private fun waitFor(done: () -> Boolean): Boolean {
        // The deadline is wall-clock time. Each pass advances the looper clock by 100 ms and
        // sleeps 50 ms of real time, so there are at most about 600 passes before it returns
        // false.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            // The real sleep gives the app's worker threads and the server time to post results
            // for the next idleFor to run.
            Thread.sleep(50)
        }
        return false
    }

    /**
     * Walks depth-first in child order. A view that is not shown adds nothing, and neither does
     * anything under it; views that are neither TextView nor ViewGroup are skipped.
     */
    private fun texts(view: View?): List<String> = when {
        view == null || !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launcherStartShowsTheNewsWithTheFirstZonesArticlesBehindTheIntegrityDialog() {
        val activity = launch().get()
        val firstArticle = "Hà Nội mở thêm ba tuyến buýt điện nối các khu đô thị mới"

        assertTrue("the first zone's articles from the server on the news screen", waitFor {
            texts(activity.window.decorView).contains(firstArticle)
        })
        // main_container comes from the com.zalo.news R class, not from the app's own R.
        val screen = activity.supportFragmentManager.findFragmentById(com.zalo.news.R.id.main_container)
        assertTrue(screen is NewsFragment)
        // the root graph injected the launcher and its child graph gave it its presenter
        val graph = BaoMoiApplication.get(activity).appComponent
        // assertSame checks identity: the activity's bus and scheduler factory must be the very
        // objects the application's graph hands out.
        assertSame(graph.eventBus(), activity.bus)
        assertSame(graph.schedulerFactory(), activity.schedulerFactory)
        assertNotNull(activity.signInHelper.get())
        assertTrue(activity.presenter is MainPresenter)
        val onScreen = texts(activity.window.decorView)
        assertTrue("the first zone's tab", onScreen.contains("Thời sự"))
        assertTrue(onScreen.contains("Mưa lớn kéo dài ở miền Trung, nhiều tuyến đường ngập sâu"))
        // the integrity check refuses, so its dialog stays over the news screen
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog != null && dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains(app.getString(R.string.msgErrorValidateApp)))
    }

    @Test
    fun onboardingEnabledInTheClientConfigAndNotFinishedShowsTheOnboarding() {
        // Set before launch so it is in place for the whole start; finally clears it even when an
        // assertion fails.
        System.setProperty("newsapi.onboarding", "true")
        try {
            val activity = launch().get()
            assertTrue(waitFor {
                activity.supportFragmentManager.findFragmentById(com.zalo.news.R.id.main_container) != null
            })
            assertTrue(activity.supportFragmentManager.findFragmentById(com.zalo.news.R.id.main_container) is OnBoardingFragment)
            // The default false makes this fail unless the onboarding has written the flag into
            // the preferences named after the package.
            assertTrue(app.getSharedPreferences(app.packageName, 0).getBoolean("doingOnBoarding", false))
            // the zone page's message with the config's minimum in it
            assertTrue(waitFor { activity.findViewById<TextView>(R.id.bookmarkzone_tv_message)?.text?.toString() ==
                    "Chọn ít nhất 3 chuyên mục bạn thích." })
        } finally {
            System.clearProperty("newsapi.onboarding")
        }
    }

    @Test
    fun signingInOnTheOnboardingsFollowPublisherPageShowsTheSuccessToastAndNoOldZonesDialog() {
        System.setProperty("newsapi.onboarding", "true")
        try {
            val activity = launch().get()
            assertTrue(waitFor { activity.findViewById<ViewPager>(R.id.onboarding_vp)?.adapter != null })
            // Page 2 of the onboarding pager is expected to hold the follow-publisher page with
            // its login row.
            activity.findViewById<ViewPager>(R.id.onboarding_vp).currentItem = 2
            assertTrue(waitFor { activity.findViewById<View>(R.id.followpublisher_ll_login)?.isShown == true })

            // a fresh account has no zones beyond the chosen ones
            activity.findViewById<View>(R.id.followpublisher_ll_login).performClick()
            // Waits for any toast first and then compares its text, so a different toast fails as
            // a mismatch, not a timeout.
            assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
            assertEquals(app.getString(R.string.msgSignInZaloSuccess), ShadowToast.getTextOfLatestToast())
            // One more second of looper time lets a dialog posted after the toast appear before
            // checking that none of the showing dialogs contains that text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(shownDialogTexts().none { it.contains("chưa đồng bộ") })
        } finally {
            System.clearProperty("newsapi.onboarding")
        }
    }

    @Test
    fun theConfigsWelcomeAdFromTheAdServerShowsSponsoredWithItsSkipCountdown() {
        // Created before launch so the welcome-banner request can reach it; stopped in finally.
        val ads = AdServerSupport()
        System.setProperty("newsapi.welcomeAds", "true")
        try {
            val activity = launch().get()
            assertTrue("the welcome banner over the splash, counting down to its skip", waitFor {
                activity.findViewById<View>(R.id.main_welcome_ads)?.isShown == true &&
                        activity.findViewById<View>(R.id.main_tv_countdown_ads)?.isShown == true
            })
            assertEquals("Tài trợ", activity.findViewById<TextView>(R.id.main_tv_sponsored).text.toString())
            // The prefix match ignores whatever else the request's query carries.
            assertTrue(ads.server.hits().any { it.startsWith("ads?zone=welcome-banner&format=banner") })
        } finally {
            System.clearProperty("newsapi.welcomeAds")
            ads.stop()
        }
    }

    @Test
    fun backOnceShowsTheToastAndTwiceWithinTwoSecondsFinishes() {
        val activity = launch().get()
        assertTrue(waitFor {
            activity.supportFragmentManager.findFragmentById(com.zalo.news.R.id.main_container) is NewsFragment
        })

        // The first press only shows the exit toast. idle() runs pending tasks without moving the
        // clock, so the second press comes within the two-second window.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.msgBackToExit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    /** Selects the main screen's bottom tab [index] (0 news, 1 video, 2 trending) as its tab bar does. */
    private fun showHomeTab(activity: MainActivity, index: Int) {
        // Setting currentItem before the pager has an adapter would select nothing, so this waits
        // for the adapter.
        assertTrue(waitFor { activity.findViewById<ViewPager>(R.id.home_vp)?.adapter != null })
        activity.findViewById<ViewPager>(R.id.home_vp).currentItem = index
    }

    @Test
    fun theVideoTabsPagerFillsThePageWithTheFirstVideoZone() {
        val activity = launch().get()
        showHomeTab(activity, 1)

        assertTrue(waitFor { texts(activity.findViewById(R.id.zonetabvideo_vp)).contains("Khoảnh khắc loạt sút luân lưu nghẹt thở") })
        val page = activity.findViewById<View>(R.id.home_vp).height
        // Integer half of the home pager's height; with a 1000 px page, the video pager needs more
        // than 500 px.
        assertTrue("the video pager takes most of the page", activity.findViewById<View>(R.id.zonetabvideo_vp).height > page / 2)
    }

    @Test
    fun theTrendingTabListsTheServersTrendingTopics() {
        val activity = launch().get()
        showHomeTab(activity, 2)

        assertTrue(waitFor { texts(activity.window.decorView).contains("Giao thông đô thị") })
    }

    @Test
    fun removingAZoneFromMyZonesSavesTheZonesWithoutIt() {
        val activity = launch().get()
        val tabs = { texts(activity.findViewById(R.id.zonetabcontent_tl)) }
        assertTrue(waitFor { tabs().contains("Thế giới") })
        val news = activity.supportFragmentManager.findFragmentById(com.zalo.news.R.id.main_container) as NewsFragment
        // single() fails unless exactly one UserZoneFragment is among the news screen's child
        // fragments.
        val myZones = news.childFragmentManager.fragments.filterIsInstance<UserZoneFragment>().single()
        val service = BaoMoiApplication.get(activity).appComponent.contentService()

        // what the remove dialog's "Đồng ý" does
        myZones.presenter.selectZone(service.observeBookmarkZones().blockingFirst().bookmarkZones.first { it.name == "Thế giới" })

        assertTrue(waitFor { !tabs().contains("Thế giới") })
        // Both the tab bar and the stored bookmark zones must have lost the zone.
        assertTrue(service.observeBookmarkZones().blockingFirst().bookmarkZones.none { it.name == "Thế giới" })
    }

    @Test
    fun aFirstStartWhoseConfigCameAfterTheSplashMinimumShowsTheSpotlightPopupWithTheFetchedSpotlights() {
        System.setProperty("newsapi.spotlight", "true")
        try {
            val activity = launch().get()
            // A real sleep with no looper time advanced: 1.6 s of wall clock pass before waitFor
            // starts running the looper.
            Thread.sleep(1600) // the splash minimum passes before the client config is handled

            assertTrue(waitFor { ShadowDialog.getShownDialogs().any {
                it.isShowing && texts(it.window!!.decorView).contains("Ba tuyến buýt điện mới chạy từ hôm nay") } })
            // The popup is shown over the news screen, which stays in the main container.
            assertTrue(activity.supportFragmentManager.findFragmentById(com.zalo.news.R.id.main_container) is NewsFragment)
        } finally {
            System.clearProperty("newsapi.spotlight")
        }
    }

    private fun news(activity: MainActivity) =
            activity.supportFragmentManager.findFragmentById(com.zalo.news.R.id.main_container) as? NewsFragment

    /**
     * getShownDialogs also lists dialogs shown earlier, so only those still showing count.
     */
    private fun shownDialogTexts() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }

    /** A fresh install's first start: the application (lazy), made only now, starts the attribution SDK afresh. */
    private fun launchAttributed(): MainActivity {
        // Resets the SDK's statics first; with the lazy application, the application is only built
        // inside launch and starts the SDK from that reset state.
        LauncherStart.freshAttribution()
        return launch().get()
    }

    /**
     * LazyApplication ON defers building the application until it is first used, which lets
     * launchAttributed reset the SDK before that.
     */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun anInvitedInstallsStartShowsTheInvitePopupWhoseSignInCountsTheInvite() {
        System.setProperty("newsapi.inviteInstall", "true")
        try {
            val activity = launchAttributed()
            val popup = { news(activity)?.childFragmentManager?.findFragmentByTag(LoginInviteFriendDialog::class.java.name)?.view }
            assertTrue(waitFor { shownDialogTexts().containsAll(listOf("Minh Anh đã gửi tặng bạn một phần quà", app.getString(R.string.login_button_zalo))) })
            // The width is in pixels and must be at least 300 dp; at density 2.0 that is 600 px.
            assertTrue("the popup's width", popup()!!.width >= 300 * app.resources.displayMetrics.density)

            // its sign-in counts the invite on the stand-in's invite host: the personal tab's row shows the points
            popup()!!.findViewById<View>(R.id.login_fl_zalo).performClick()
            assertTrue(waitFor { news(activity)!!.presenter.inviteReferrer?.hasSubmitted == true })
            // Index 3 is the tab after the three in showHomeTab's doc; the invite row with the
            // points is read there.
            showHomeTab(activity, 3)
            assertTrue(waitFor { activity.findViewById<TextView>(R.id.setting_tv_invite)?.text?.toString() == "Mời bạn (10 điểm)" })
        } finally {
            System.clearProperty("newsapi.inviteInstall")
        }
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun aZingVipInstallsStartShowsTheCampaignPopupWhoseSignInGetsTheActionsResult() {
        System.setProperty("newsapi.zingVipInstall", "true")
        try {
            val activity = launchAttributed()
            val popup = { news(activity)?.childFragmentManager?.findFragmentByTag(LoginZingCampaignDialog::class.java.name)?.view }
            assertTrue(waitFor { popup() != null && shownDialogTexts().contains("Quà tặng ZingVip") })
            assertTrue("the popup's width", popup()!!.width >= 300 * app.resources.displayMetrics.density)

            popup()!!.findViewById<View>(R.id.login_fl_zalo).performClick()
            assertTrue(waitFor { shownDialogTexts().contains("Nhận quà thành công") })
            // The !! on the fragment and on its view make the test fail with a
            // NullPointerException if the result popup is missing.
            val result = news(activity)!!.childFragmentManager.findFragmentByTag(ZingCampaignDialogFragment::class.java.name)!!.view!!
            assertTrue("the result popup's width", result.width >= 300 * app.resources.displayMetrics.density)
        } finally {
            System.clearProperty("newsapi.zingVipInstall")
        }
    }
}
