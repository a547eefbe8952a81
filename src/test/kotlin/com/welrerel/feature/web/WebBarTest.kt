/*
 * Opens WebActivity through Robolectric on a WebScreen for one example page, first not shareable
 * and then shareable. It checks the share icon's visibility in each case and that tapping close
 * finishes the activity. The news API test server is started once for the class, before any
 * activity is built.
 */
package com.welrerel.feature.web

import android.view.View
import com.welrerel.R
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The in-app browser's bar: the share button only for a page that may be shared, and close leaves the page. */
@RunWith(RobolectricTestRunner::class)
class WebBarTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * Only the second WebScreen argument differs between calls. setup runs the activity through
     * create, start and resume, so its views exist before they are queried.
     */
    private fun open(shareable: Boolean) = Robolectric.buildActivity(WebActivity::class.java, WebActivity.createIntent(RuntimeEnvironment.getApplication(),
            WebScreen("https://www.portal.example/about", shareable, false, false, 0, false))).setup().get()

    @Test
    fun shareOnlyWhenShareableAndCloseLeaves() {
        assertEquals(View.GONE, open(false).findViewById<View>(R.id.webview_iv_share).visibility)
        val page = open(true)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.webview_iv_share).visibility)
        page.findViewById<View>(R.id.webview_iv_close).performClick()
        assertTrue(page.isFinishing)
    }
}
