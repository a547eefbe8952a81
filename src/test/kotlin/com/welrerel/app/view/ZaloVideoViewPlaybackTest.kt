package com.welrerel.app.view

import android.app.Application
import android.net.Uri
import android.widget.FrameLayout
import com.quadeno.zalo.zmediaplayer.MediaServerAccess
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A tap on the ad video plays the paused video and pauses the playing one, through the app's player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZaloVideoViewPlaybackTest {

    @Test
    fun tapTogglesPlayAndPauseThroughThePlayer() {
        MediaServerAccess().use { server ->
            val context = RuntimeEnvironment.getApplication()
            val controller = VideoPlayerController(context, PlayerConfig.PlayerConfigBuilder().build())
            val view = controller.inflatePlayerView(R.layout.video_layout_ads, FrameLayout(context)) as ZaloAdsVideoView
            val calls = mutableListOf<String>()
            view.setPlaybackListener(object : ZaloAdsVideoView.PlaybackListener {
                override fun onPlay() { calls += "play" }
                override fun onPause() { calls += "pause" }
            })
            controller.player.setDataSource(context, Uri.parse(server.mp4Url(3000, 320, 180)))
            controller.player.prepare()
            MediaServerAccess.waitFor { controller.player.playbackState == 3 }

            view.performClick()
            MediaServerAccess.waitFor { controller.player.isPlaying }
            assertTrue(controller.player.isPlaying)

            view.performClick()
            assertFalse(controller.player.isPlaying)
            assertEquals(listOf("play", "pause"), calls)
            controller.player.release()
        }
    }
}
