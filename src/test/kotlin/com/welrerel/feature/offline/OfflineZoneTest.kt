package com.welrerel.feature.offline

import com.welrerel.R
import com.welrerel.feature.UserScreens
import com.welrerel.feature.offline.download.DownloadActivity
import com.welrerel.feature.offline.zonecontent.ZoneContentActivity
import com.welrerel.feature.offline.zonecontent.ZoneContentScreen
import com.welrerel.repository.model.Zone
import newsapi.NewsApiServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Offline reading: a zone downloaded from the download screen is stored, and its page then lists the zone's articles
 * from what was stored.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineZoneTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun aDownloadedZoneIsReadBackFromTheStore() {
        val downloads = Robolectric.buildActivity(DownloadActivity::class.java, DownloadActivity.createIntent(UserScreens.app)).setup().get()

        downloads.presenter.selectZone("c_1")

        UserScreens.until("the zone's articles stored") { UserScreens.service.searchContentBundles("c_1").blockingGet().isNotEmpty() }
        val stored = UserScreens.service.searchContentBundles("c_1").blockingGet().map { it.content.title }
        val zone = Robolectric.buildActivity(ZoneContentActivity::class.java,
                ZoneContentActivity.create(UserScreens.app, ZoneContentScreen(Zone("c_1", "Thời sự", false)))).setup().get()
        UserScreens.until("a stored article listed on the zone's page") {
            UserScreens.texts(zone.findViewById(R.id.offline_zonecontent_rv)).any { it in stored }
        }
    }
}
