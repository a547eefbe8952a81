package com.welrerel.feature.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.service.DownloadFileService
import com.welrerel.feature.runMainLooperUntil
import io.paperdb.Paper
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the stand-in's client config adds to the launcher start: the theme's spotlight button on the news tab, and (with
 * the switch newsapi.eventTab) the event tab once its icons, served by the stand-in, are on the device.
 */
@RunWith(RobolectricTestRunner::class)
class StartConfigTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** A fresh install: Paper's books (the stored client config among them) outlive the per-test application. */
    @Before
    fun freshInstall() {
        (Paper::class.java.getDeclaredField("mBookMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun launch() = shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE).let { Robolectric.buildActivity(MainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get() }

    @Test
    fun theNewsTabShowsTheThemesSpotlightButton() {
        val activity = launch()
        assertTrue(runMainLooperUntil(30_000, 100, 50) { activity.findViewById<View>(R.id.zonetabcontent_iv_spotlight)?.isShown == true })
    }

    @Test
    fun theEventTabShowsTheEventsZoneOnceItsIconsAreDownloaded() {
        System.setProperty("newsapi.eventTab", "true")
        try {
            // the download work a start enqueues for the two tab icons, run as the system would
            val service = Robolectric.buildService(DownloadFileService::class.java).create().get()
            val work = DownloadFileService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            for (name in listOf("event_tab_48x48.png", "event_tab_selected_48x48.png")) {
                work.invoke(service, Intent(app, DownloadFileService::class.java).setAction("com.welrerel.app.service.ACTION_DOWNLOAD_FILE")
                        .putExtra("url", "http://api.portal.example/media/$name").putExtra("name", name))
            }
            val activity = launch()
            fun icon() = activity.findViewById<View>(R.id.item_home_tab_event_icon)
            assertTrue(runMainLooperUntil(30_000, 100, 50) { icon()?.isShown == true })
            (icon()!!.parent as View).performClick()
            assertTrue(runMainLooperUntil(30_000, 100, 50) {
                activity.findViewById<TextView>(R.id.event_tv_title)?.let { it.isShown && it.text.toString() == "Giao thông đô thị" } == true
            })
        } finally {
            System.clearProperty("newsapi.eventTab")
        }
    }
}
