/*
 * Tests VideoDetailController over a real VideoPlayerController built with a default PlayerConfig
 * under Robolectric. One test plays an MP4 from a local MediaServerAccess and checks
 * isPlayerPaused before and after a pause. Another checks that a listener added and then removed
 * through the detail controller is seen on the player controller. The last compares a video's
 * comment-tab age with its own getTime. videosOn gives the first two tests one way to build the
 * detail controller, using no-op listeners.
 */
package com.welrerel.feature.videodetail

import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.quadeno.zalo.zmediaplayer.MediaServerAccess
import com.quadeno.zalo.zmediaplayer.Player
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.view.FullScreenListener
import com.welrerel.app.view.PlayNextListener
import com.welrerel.app.view.PlaybackListener
import com.welrerel.app.view.ZaloAdsVideoRollView
import com.welrerel.app.view.ZaloVideoDetailView
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.VideoContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The detail screen's video controller tells a playing video from a paused one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoDetailControllerTest {

    @Test
    fun aPlayingVideoIsNotPausedAndAPausedOneIs() {
        // use closes the server when the block exits, even when an assertion fails; the release at
        // the block's end runs only if every assertion passed.
        MediaServerAccess().use { server ->
            val context = RuntimeEnvironment.getApplication()
            val player = VideoPlayerController(context, PlayerConfig.PlayerConfigBuilder().build())
            val videos = videosOn(player)
            // setDataSource and prepare must come before start, and the URL points at the running
            // server so the player has real media to load.
            player.player.setDataSource(context, Uri.parse(server.mp4Url(3000, 320, 180)))
            player.player.prepare()
            // start is called only once the player reports playbackState 3, and the first check
            // runs only once isPlaying is true, so a player that is still loading is not tested.
            MediaServerAccess.waitFor { player.player.playbackState == 3 }
            player.player.start()
            MediaServerAccess.waitFor { player.player.isPlaying }
            assertFalse("playing", videos.isPlayerPaused())
            // No wait follows the pause: isPlayerPaused must see it at once.
            player.player.pause()
            assertTrue("paused", videos.isPlayerPaused())
            player.player.release()
        }
    }

    /** A listener added through the controller gets the player's events, and no longer once removed. */
    @Test
    fun anAddedListenerHearsThePlayerUntilRemoved() {
        val player = VideoPlayerController(RuntimeEnvironment.getApplication(), PlayerConfig.PlayerConfigBuilder().build())
        val videos = videosOn(player)
        // Every callback is empty, because the test checks registration only, not delivery.
        val listener = object : VideoPlayerListener {
            override fun onVideoCompleted(data: Any) {}
            override fun onVideoStop(data: Any, player: Player) {}
            override fun onVideoPause(data: Any, player: Player) {}
            override fun onVideoPlay(data: Any, player: Player, playWhenReady: Boolean) {}
        }
        // hasListener on the player controller shows whether the detail controller passed the add
        // and the remove through.
        videos.addEventListener(listener)
        assertTrue("not added", player.hasListener(listener))
        videos.removeEventListener(listener)
        assertFalse("not removed", player.hasListener(listener))
        player.player.release()
    }

    /**
     * Builds the detail controller on the given player with an empty ColorDrawable, a Glide
     * manager for the application and no-op listeners, in the order of VideoDetailController's
     * constructor.
     */
    private fun videosOn(player: VideoPlayerController): VideoDetailController {
        val ads = object : ZaloAdsVideoRollView.AdsActionListener {
            override fun onItemSelected(event: OpenUrlEvent) {}
            override fun onSkipClicked() {}
        }
        val report = object : ZaloVideoDetailView.ReportListener { override fun onReportClick() {} }
        return VideoDetailController(ColorDrawable(), player, Glide.with(RuntimeEnvironment.getApplication()), PlaybackListener(), FullScreenListener(), report, PlayNextListener(), ads)
    }

    @Test
    fun theCommentTabShowsTheVideosAgeWhenTheDeviceClockIsAhead() {
        val context = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        // fetched just now from a server whose clock is 3 h behind; posted 5 min before on its clock
        val server = now - 3 * 3600_000L
        val body = ContentVideo("video", "v1", 0, "", 320, 180, null, null, "", null, null, null)
        // The video holds the server time, the device time and a publish time in seconds. If now
        // were 20,000,000 ms, server would be 9,200,000 ms and the publish time (9,200,000 −
        // 300,000) / 1000 = 8,900 s.
        val video = VideoContent("v1", null, null, null, null, null, null, null, null, null, "t", null,
            (server - 5 * 60_000L) / 1000, null, body, null, null, server, now, null)
        // Both formatters get the same now, so the result does not depend on when the test runs;
        // the tab's text must equal the video's getTime.
        assertEquals(video.getTime(context, now), video.getContentComment().formatTimeAgo(context, now))
    }
}
