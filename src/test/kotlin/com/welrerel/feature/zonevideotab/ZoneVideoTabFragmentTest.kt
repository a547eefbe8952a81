package com.welrerel.feature.zonevideotab

import android.net.ConnectivityManager
import android.view.View
import com.welrerel.R
import com.welrerel.feature.fingerTap
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.zonecontenttab.ZoneTabHost
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.mvp.MvpHost
import com.welrerel.repository.model.Zone
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

    private fun showVideoTab() = ZoneTabHost.show(ZoneVideoTabFragment.newInstance(
            ZoneVideoTabScreen(Zone("v_1", "Video", true), "Video", null, false)))

    private fun videos(fragment: ZoneVideoTabFragment) =
            (0 until fragment.adapter.itemCount).mapNotNull { fragment.adapter.getItem(it) as? VideoItem }

    @Test
    fun listsTheZoneVideos() {
        val fragment = showVideoTab()
        ZoneTabHost.settle { videos(fragment).isNotEmpty() }

        assertTrue(fragment.presenter is VideoTabPresenter)
        val ids = videos(fragment).map { it.videoContent.videoId }
        assertTrue("videos listed", ids.isNotEmpty())
        assertTrue("each video once", ids.distinct() == ids)
    }

    /** A finger on a listed video's cover opens its page (A5). */
    @Test
    fun aTapOnAVideosCoverOpensIt() {
        val fragment = showVideoTab()
        fun cover() = fragment.view!!.findViewById<View>(R.id.video_iv_cover)?.takeIf { it.isShown && it.height > 0 }
        ZoneTabHost.settle { cover() != null }
        Thread.sleep(600) // the list lets one event through each 500 ms
        val cover = cover()!!
        fingerTap(cover)
        ZoneTabHost.settle { shadowOf(fragment.activity).peekNextStartedActivity() != null }
        assertEquals(VideoContentActivity::class.java.name, shadowOf(fragment.activity).nextStartedActivity?.component?.className)
    }

    /** A next page that fails (the device went offline) leaves the videos already listed in place. */
    @Test
    fun aFailedNextPageKeepsTheListedVideos() {
        val fragment = showVideoTab()
        ZoneTabHost.settle { videos(fragment).isNotEmpty() }
        val ids = videos(fragment).map { it.videoContent.videoId }
        val state = (fragment.activity as MvpHost).viewStateStore.getViewState<ZoneVideoTabState>(fragment.viewStateKey)
        shadowOf(fragment.activity!!.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        fragment.presenter.requestVideos(false)
        ZoneTabHost.settle { state.error && !state.loading }

        assertTrue("the page failed", state.error)
        assertEquals(ids, videos(fragment).map { it.videoContent.videoId })
    }
}
