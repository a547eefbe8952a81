/*
 * Plays a short MP4 served by MediaServerAccess through VideoPlayerController and checks how the
 * player views react to taps. Each test opens the server in use, builds a controller with a
 * default PlayerConfig and inflates the player view from it. It then sets the data source,
 * prepares and waits until playbackState is 3 before tapping, and releases the player at the end.
 * The first test checks the ad view's play/pause toggle, the second the zone tab's audio-focus
 * wiring, and the third that a ZaloVideoView re-attached during an ad countdown still shows its
 * controls on a tap.
 */
package com.welrerel.app.view

import android.app.Activity
import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quadeno.zalo.zmediaplayer.MediaServerAccess
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.feature.zonecontenttab.AudioFocusHelper
import com.welrerel.feature.zonecontenttab.VideoAudioFocusListener
import com.welrerel.feature.zonecontenttab.VideoPlaybackController
import dagger.Lazy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A tap on the ad video plays the paused video and pauses the playing one, through the app's player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZaloVideoViewPlaybackTest {

    @Test
    fun tapTogglesPlayAndPauseThroughThePlayer() {
        // use closes the media server even when an assertion throws.
        MediaServerAccess().use { server ->
            val context = RuntimeEnvironment.getApplication()
            val controller = VideoPlayerController(context, PlayerConfig.PlayerConfigBuilder().build())
            val view = controller.inflatePlayerView(R.layout.video_layout_ads, FrameLayout(context)) as ZaloAdsVideoView
            val calls = mutableListOf<String>()
            // The listener records callbacks in order; the final check expects exactly one play
            // and then one pause.
            view.setPlaybackListener(object : ZaloAdsVideoView.PlaybackListener {
                override fun onPlay() { calls += "play" }
                override fun onPause() { calls += "pause" }
            })
            controller.player.setDataSource(context, Uri.parse(server.mp4Url(3000, 320, 180)))
            controller.player.prepare()
            MediaServerAccess.waitFor { controller.player.playbackState == 3 }

            view.performClick()
            // The first click's play is waited for; the second click's pause is asserted right
            // after the click.
            MediaServerAccess.waitFor { controller.player.isPlaying }
            assertTrue(controller.player.isPlaying)

            view.performClick()
            assertFalse(controller.player.isPlaying)
            assertEquals(listOf("play", "pause"), calls)
            controller.player.release()
        }
    }

    /** The zone tab's controller counts a loaded video as prepared, and a tap that plays its ad video takes the audio focus. */
    @Test
    fun aZoneTabAdVideoIsPreparedAndTakesTheFocusWhenTappedToPlay() {
        MediaServerAccess().use { server ->
            val context = RuntimeEnvironment.getApplication()
            val controller = VideoPlayerController(context, PlayerConfig.PlayerConfigBuilder().build())
            // videos is lateinit because AudioFocusHelper and the listener need it before it
            // exists; the Lazy wrappers read it only on get, after it is assigned below.
            lateinit var videos: VideoPlaybackController
            val audio = context.getSystemService(AudioManager::class.java)
            val focus = AudioFocusHelper(Lazy { videos }, Lazy { audio })
            val listener = VideoAudioFocusListener(Lazy { videos }, Lazy { focus })
            videos = VideoPlaybackController(ColorDrawable(), controller, Glide.with(context), listener)
            val view = controller.inflatePlayerView(R.layout.video_layout_ads, FrameLayout(context)) as ZaloAdsVideoView
            // The view reports play and pause to VideoAudioFocusListener, so a play tap goes
            // through AudioFocusHelper and reaches AudioManager, which lastAudioFocusRequest then
            // shows.
            view.setPlaybackListener(listener)
            controller.player.setDataSource(context, Uri.parse(server.mp4Url(3000, 320, 180)))
            controller.player.prepare()
            MediaServerAccess.waitFor { controller.player.playbackState == 3 }
            assertTrue("not prepared", videos.isPrepared())

            view.performClick()
            assertTrue(controller.player.isPlaying)
            assertNotNull("no focus requested", shadowOf(audio).lastAudioFocusRequest)
            controller.player.release()
        }
    }

    /** A video taken off the window while its ad countdown shows, and put back: once the ad's time has come, a tap shows the controls again. */
    @Test
    fun aTapShowsTheControlsAfterTheCountdownWasOffTheWindow() {
        MediaServerAccess().use { server ->
            val context = RuntimeEnvironment.getApplication()
            // A real activity gives the view a window, which getLocationInWindow and
            // dispatchTouchEvent need, and lets removeView and addView detach and reattach it.
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val frame = FrameLayout(activity)
            activity.setContentView(frame)
            val controller = VideoPlayerController(context, PlayerConfig.PlayerConfigBuilder().build())
            val view = controller.inflatePlayerView(R.layout.video_layout, frame) as ZaloVideoView
            frame.addView(view, FrameLayout.LayoutParams(320, 180))
            controller.player.setDataSource(context, Uri.parse(server.mp4Url(6000, 320, 180)))
            controller.player.prepare()
            MediaServerAccess.waitFor { controller.player.playbackState == 3 }
            val countdown = view.findViewById<TextView>(R.id.content_tv_countdown)
            val playback = view.findViewById<View>(R.id.playback)
            // Paused at 0 with the ad at 2 s, the countdown shows.
            view.setCountDownToAds(2000)
            MediaServerAccess.waitFor { countdown.visibility == View.VISIBLE }
            assertTrue(countdown.visibility == View.VISIBLE)
            // Detaches and reattaches the view while the countdown is still showing.
            frame.removeView(view)
            frame.addView(view, FrameLayout.LayoutParams(320, 180))
            // Seeking to 3000 moves past the 2000 ms ad point; the wait needs both the new
            // position and the countdown gone.
            controller.player.seekTo(3000)
            MediaServerAccess.waitFor { controller.player.currentPosition >= 3000 && countdown.visibility == View.GONE }

            // tap sends DOWN and, 50 ms later, UP through the root view at three quarters of the
            // view's width and half its height, in window coordinates. It then runs the main
            // looper 500 ms ahead so delayed tasks fire.
            fun tap() {
                val at = IntArray(2).also { view.getLocationInWindow(it) }
                val t = SystemClock.uptimeMillis()
                for ((time, action) in listOf(t to MotionEvent.ACTION_DOWN, t + 50 to MotionEvent.ACTION_UP))
                    view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, time, action, at[0] + view.width * 0.75f, at[1] + view.height / 2f, 0))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            }
            // A tap hides controls that are shown, and the next one brings them back.
            if (playback.visibility == View.VISIBLE) tap()
            // Hiding any shown controls first means the next tap must be the one that brings them
            // back.
            assertFalse(playback.visibility == View.VISIBLE)
            tap()
            assertTrue("no controls", playback.visibility == View.VISIBLE)
            controller.player.release()
        }
    }
}
