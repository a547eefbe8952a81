/*
 * Opens a real article page for content "1001" in Robolectric against the local NewsApiServer,
 * then shows the share sheet over it for a known link. The test first waits until the sheet has
 * applied the server's settings. It then taps the "other apps" option and reads back the activity
 * that the tap started. That activity must be a chooser wrapping a plain-text send whose text is
 * the link plus its tracking parameters.
 */
package com.welrerel.feature.sharedialog

import android.content.Intent
import android.view.View
import com.welrerel.R
import com.welrerel.feature.content.settleUntil
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The article's share sheet over the article page: "other apps" builds a plain-text send intent with the share link. */
@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {

    /**
     * The server is started once for the class, before any test, because both the page and the
     * sheet read from it as they open.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun shareToOtherAppsSendsTheLinkWithItsCampaign() {
        val app = RuntimeEnvironment.getApplication()
        val host = Robolectric.buildActivity(ContentPageActivity::class.java,
            ContentPageActivity.createIntent(app, ContentPageScreen("1001", null, null, null, null, null, 0, true))).setup().get()
        val url = "https://portal.example/tin/c/1001.epi"
        val sheet = ShareDialogFragment.newInstance(ShareDialogScreen("Article", "1001", url, "Tuyến buýt điện", "Ba tuyến mới",
            emptyList(), url))
        sheet.show(host.supportFragmentManager)
        // the sheet shows once the settings say which apps it offers (the server turns Messenger off)
        fun option(id: Int) = sheet.dialog?.findViewById<View>(id)
        assertTrue(settleUntil { option(R.id.content_ll_share_fb_mess)?.visibility == View.GONE })
        // This forgets any activity started while the page was being set up, so the next started
        // activity read afterwards can only come from the tap.
        shadowOf(host).clearNextStartedActivities()

        option(R.id.content_ll_share_other)!!.performClick()

        val chooser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // A chooser carries the real intent in EXTRA_INTENT, so the send's action, type and text
        // are checked on that inner intent.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        // The expected text is the link given to the screen with
        // "?utm_source=dapp&utm_campaign=share" appended, so a changed source or campaign tag
        // fails here.
        assertEquals("$url?utm_source=dapp&utm_campaign=share", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
