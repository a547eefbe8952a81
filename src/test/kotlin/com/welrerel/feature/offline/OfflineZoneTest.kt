package com.welrerel.feature.offline

import com.welrerel.R
import com.welrerel.di.AppComponent
import com.welrerel.di.AppGraph
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.UserScreens
import com.welrerel.feature.offline.content.ContentActivity
import com.welrerel.feature.offline.content.ContentScreen
import com.welrerel.feature.offline.download.DownloadActivity
import com.welrerel.feature.offline.download.OfflineDownloadItemBuilder
import com.welrerel.feature.offline.zonecontent.ZoneContentActivity
import com.welrerel.feature.offline.zonecontent.ZoneContentScreen
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.VideoAutoplayConfig
import newsapi.NewsApiServer
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Offline reading: a zone downloaded from the download screen is stored, and its page then lists the zone's articles
 * from what was stored; a zone the reader added downloads from its row and its row opens its page.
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

    @Test
    fun anAddedZoneDownloadsAndOpensFromItsRow() {
        UserScreens.service.updateZones(listOf(Zone("c_1", "Thời sự", false), Zone("c_2", "Thế giới", false))).blockingAwait()
        val downloads = Robolectric.buildActivity(DownloadActivity::class.java, DownloadActivity.createIntent(UserScreens.app)).setup().get()
        val list = downloads.findViewById<RecyclerView>(R.id.offline_download_rv)
        // the fixed zones Nóng and Mới come first, below the header
        fun row() = list.findViewHolderForAdapterPosition(3)?.itemView
        UserScreens.until("the added zone listed") { list.scrollToPosition(3); "Thời sự" in UserScreens.texts(row()) }

        row()!!.findViewById<View>(R.id.offline_fl_download1).performClick()
        UserScreens.until("the zone downloaded") { "Đã cập nhật" in UserScreens.texts(row()) }
        Thread.sleep(600) // the screen takes one tap per 500 ms
        row()!!.findViewById<View>(R.id.offline_ll_zone).performClick()
        UserScreens.until("its page opened") { shadowOf(downloads).nextStartedActivity?.component?.className == ZoneContentActivity::class.java.name }
    }

    /** A muted player stays muted when the page pauses over a suggested video that it autoplayed (muted). */
    @Test
    fun anAutoplayPausedWithThePageKeepsTheReadersMute() {
        UserScreens.service.saveConfig(VideoAutoplayConfig.CELLULAR).blockingAwait()
        val page = openStoredArticle("c_1") { it.firstOrNull() }
        val list = page.get().findViewById<RecyclerView>(R.id.content_rv)
        val player = sharedPlayer()
        player.setMuted(true)
        // the suggested video's row (view type 9) brought on screen by a short scroll
        UserScreens.until("the suggested video autoplayed") {
            rowOfType(list, 9)?.let { list.scrollToPosition(it); list.smoothScrollBy(0, 1) }
            page.get().videoManager.hasContainer()
        }
        page.pause()
        assertTrue("unmuted", player.isMuted)
    }

    /** The article's own video, playing inline, is handed to the full screen player and not stopped when that opens. */
    @Test
    fun aPlayingInlineVideoOpenedFullScreenKeepsItsPlayer() {
        // the stored article 1004 ends with a video
        val page = openStoredArticle("c_3") { ids -> "1004".takeIf { it in ids } }.get()
        val list = page.findViewById<RecyclerView>(R.id.content_rv)
        // the article's video row (view type 4) brought on screen
        UserScreens.until("the video's row shown") { rowOfType(list, 4)?.let { list.scrollToPosition(it) }; page.findViewById<View>(R.id.video_iv_cover) != null }
        page.findViewById<View>(R.id.video_iv_cover).performClick()
        val player = sharedPlayer()
        UserScreens.until("the video playing inline") { player.isPlaying }

        page.findViewById<View>(R.id.full_screen).performClick()
        assertTrue("the playing video was stopped", page.videoManager.playerState != null)
    }

    /** Downloads the zone, waits until [pick] finds the article among the stored ones, and opens it. */
    private fun openStoredArticle(zoneId: String, pick: (List<String>) -> String?): ActivityController<ContentActivity> {
        Robolectric.buildActivity(DownloadActivity::class.java, DownloadActivity.createIntent(UserScreens.app)).setup().get().presenter.selectZone(zoneId)
        var id: String? = null
        UserScreens.until("the zone's articles stored") {
            id = pick(UserScreens.service.searchContentBundles(zoneId).blockingGet().map { it.content.contentId }); id != null
        }
        return Robolectric.buildActivity(ContentActivity::class.java,
                ContentActivity.createIntent(UserScreens.app, ContentScreen(zoneId, id!!, null, null, null, null, 0))).setup()
    }

    private fun sharedPlayer() = (ComponentResolver.resolveComponent(UserScreens.app, AppComponent::class.java) as AppGraph).videoPlayerControllerProvider.get().player

    private fun rowOfType(list: RecyclerView, type: Int) = (0 until list.adapter!!.itemCount).firstOrNull { list.adapter!!.getItemViewType(it) == type }

    @Test
    fun aZoneMovedOntoTheHeaderLeavesTheHeaderFirst() {
        val builder = OfflineDownloadItemBuilder(UserScreens.app)
        val items = builder.buildZoneItems(null, null, listOf(Zone("c_1", "Thời sự", false), Zone("c_2", "Thế giới", false)), true, 0)
        // [header, c_1, c_2, trailing title]: dropping c_2 on the header is refused
        assertNull(builder.moveItem(items, 2, 0))
    }
}
