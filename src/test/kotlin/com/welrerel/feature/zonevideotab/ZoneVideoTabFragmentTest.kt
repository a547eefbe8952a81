package com.welrerel.feature.zonevideotab

import com.welrerel.feature.zonecontenttab.ZoneTabHost
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.repository.model.Zone
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The video tab: its component from the app's graph hands it VideoTabPresenter, which loads the zone's
 * videos from the stand-in server and lists them as VideoItem rows.
 */
@RunWith(RobolectricTestRunner::class)
class ZoneVideoTabFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun listsTheZoneVideos() {
        val fragment = ZoneTabHost.show(ZoneVideoTabFragment.newInstance(
                ZoneVideoTabScreen(Zone("v_1", "Video", true), "Video", null, false)))
        val videos = { (0 until fragment.adapter.itemCount).mapNotNull { fragment.adapter.getItem(it) as? VideoItem } }
        ZoneTabHost.settle { videos().isNotEmpty() }

        assertTrue(fragment.presenter is VideoTabPresenter)
        val ids = videos().map { it.videoContent.videoId }
        assertTrue("videos listed", ids.isNotEmpty())
        assertTrue("each video once", ids.distinct() == ids)
    }
}
