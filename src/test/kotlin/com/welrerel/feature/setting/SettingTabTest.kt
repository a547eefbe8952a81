/*
 * Shows SettingFragment in ZoneTabHost and drives its rows by click or fingerTap. Readers are
 * signed in through UserScreens.service, each case with its own id, except one case that destroys
 * the stored reader to act as a guest. Which screen a row opens is read from Robolectric's queue
 * of started activities. Pages that need more are built from the started intent. The login dialog
 * is found among the fragment's child fragments. The invite page's WebViewClient is handed the app
 * link directly to bring up the share fragment.
 */
package com.welrerel.feature.setting

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.feature.UserScreens
import com.welrerel.feature.fingerTap
import com.welrerel.feature.followpublisher.FollowPublisherActivity
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.notificationsetting.NotificationSettingActivity
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.sharedialog.AppsFlyerShareFragment
import com.welrerel.feature.usercomment.UserCommentActivity
import com.welrerel.feature.web.WebActivity
import com.welrerel.feature.zonecontenttab.ZoneTabHost
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.isLoggedIn
import io.paperdb.Paper
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The personal tab: its rows open their screens, log out returns to a guest, the invite row shows the
 * reader's points and its page shares the invite link, and the login dialog it opens titles its reason and labels its buttons.
 */
@RunWith(RobolectricTestRunner::class)
class SettingTabTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * The id also makes the name "Reader <id>" and the token "oauth-<id>".
     */
    private fun signIn(id: String) {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, id, "Reader $id", null, null, null, "oauth-$id"))).blockingGet()
    }

    private fun showTab(): SettingFragment = ZoneTabHost.show(SettingFragment.newFragment(SettingScreen()))

    /**
     * Clicks the row and takes the next started intent from the queue. Each call consumes one
     * intent and gives null if the click started nothing.
     */
    private fun startedBy(fragment: SettingFragment, row: Int) = fragment.view!!.findViewById<View>(row).let {
        it.performClick()
        shadowOf(fragment.activity).nextStartedActivity?.component?.className
    }

    @Test
    fun theLoginDialogTitlesItsReasonAndLabelsItsButtons() {
        Paper.book("user2").destroy() // a guest: no reader an earlier test stored
        val fragment = showTab()
        fragment.view!!.findViewById<View>(R.id.setting_ll_user).performClick()
        // The dialog is a child fragment of the tab, and its view exists only once it has been
        // created.
        UserScreens.until("the login dialog") { fragment.childFragmentManager.fragments.any { it is LoginDialogFragment && it.view != null } }

        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<LoginDialogFragment>().single().view!!
        assertEquals("Đăng nhập để dùng các tính năng cá nhân", dialog.findViewById<TextView>(R.id.login_tv_title).text.toString())
        // The Zalo button's subtree must hold exactly this one text.
        assertEquals(listOf("Đăng nhập bằng Zalo"), UserScreens.texts(dialog.findViewById(R.id.login_fl_zalo)))
    }

    @Test
    fun theRowsOpenTheirScreensAndLogOutReturnsToAGuest() {
        signIn("7325")
        val fragment = showTab()
        val logout = fragment.view!!.findViewById<View>(R.id.setting_tv_logout)
        // The log-out row only becomes visible once the tab has the signed-in reader.
        UserScreens.until("the log-out row of a signed-in reader") { logout.visibility == View.VISIBLE }

        // Because startedBy consumes each intent, the second check sees only what its own row
        // started.
        assertEquals(UserCommentActivity::class.java.name, startedBy(fragment, R.id.setting_tv_comment))
        assertEquals(NotificationSettingActivity::class.java.name, startedBy(fragment, R.id.setting_tv_notification_setting))

        logout.performClick()
        // The service must report a guest before the tab is checked, since the tab follows that
        // state.
        UserScreens.until("a guest again") { !UserScreens.service.observeCurrentUser().blockingFirst().value.isLoggedIn() }
        UserScreens.until("the sign-in row") { fragment.view!!.findViewById<TextView>(R.id.setting_tv_name).text.toString() == "Đăng nhập" }
        // The same view object is still in the layout and is now hidden.
        assertEquals(View.GONE, logout.visibility)
    }

    @Test
    fun theInviteRowShowsTheReadersPoints() {
        signIn("7327")
        val session = UserScreens.service.observeCurrentUser().blockingFirst().value!!.session!!
        // Called before the tab opens; the row is expected to show 10 points after it.
        UserScreens.service.getVoteCount(session, "invited-7327").blockingGet()
        val invite = showTab().view!!.findViewById<TextView>(R.id.setting_tv_invite)
        UserScreens.until("the invite row with 10 points") { invite.visibility == View.VISIBLE && invite.text.toString() == "Mời bạn (10 điểm)" }
    }

    @Test
    fun theInvitePagesInviteLinkOpensTheShareSheetWithTheReadersInviteLink() {
        signIn("7328")
        val fragment = showTab()
        val invite = fragment.view!!.findViewById<View>(R.id.setting_tv_invite)
        UserScreens.until("the invite row") { invite.visibility == View.VISIBLE }
        invite.performClick()
        // The invite row's intent is turned into a real WebActivity, since Robolectric only
        // records started intents.
        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(fragment.activity).nextStartedActivity).setup().get()
        val web = page.findViewById<WebView>(R.id.webview_wv)
        // Any loaded URL means the page has begun loading, so its client is in place.
        UserScreens.until("the invite page") { shadowOf(web).lastLoadedUrl != null }
        // Calls the client as the WebView would when the page navigates to the app's invite link.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "zalonews://invitefriend")
        // The share fragment sits one level down, in a child manager of one of the activity's
        // fragments.
        val share = { page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<AppsFlyerShareFragment>() }
        UserScreens.until("the share sheet") { share().isNotEmpty() }
        // single() also fails if more than one share sheet was opened.
        assertTrue(share().single().screen.url.startsWith("https://invite.newsapp.example/share?redirect=https%3A%2F%2Fgo.onelink.me"))
    }

    @Test
    fun theNotificationSettingsScreenLabelsItsSwitches() {
        val activity = Robolectric.buildActivity(NotificationSettingActivity::class.java).setup().get()
        val texts = UserScreens.texts(activity.findViewById(android.R.id.content))
        // Passing the texts as the message shows what the screen did hold if a label is missing.
        assertTrue(texts.toString(), texts.containsAll(listOf("Cài đặt thông báo", "Tin nóng", "Thông báo bình luận")))
    }

    @Test
    fun theFollowedPublishersShowTheirNamesAndOpenTheirProfile() {
        signIn("7329")
        UserScreens.service.setPublisherFollowed(Publisher(2, "Báo Sáng", null), true, "test").blockingAwait()
        val fragment = showTab()
        val row = fragment.view!!.findViewById<View>(R.id.setting_tv_follow)
        // A non-zero height means the row has been laid out, so its top is a real offset to scroll
        // to.
        UserScreens.until("the tab laid out") { row.height > 0 }
        // The row must lie on screen, because fingerTap touches whatever is under that point.
        fragment.view!!.scrollTo(0, row.top) // the reader scrolls down to the row
        fingerTap(row)
        // The nextStartedActivity!! fails here if the tap opened nothing.
        val page = Robolectric.buildActivity(FollowPublisherActivity::class.java, shadowOf(fragment.activity).nextStartedActivity!!).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.followpublisher_rv)
        fun name() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.publisher_tv_title) }
            .firstOrNull { it?.text?.toString() == "Báo Sáng" }
        UserScreens.until("the followed publisher") { name() != null }

        fingerTap(name()!!) // the row's name, not its follow button, lies under the finger
        assertEquals(PublisherProfileActivity::class.java.name, shadowOf(page).nextStartedActivity?.component?.className)
    }
}
