/*
 * Wraps a player surface with a thumbnail, a mute icon and label, a playback overlay, a
 * display-only progress bar, a loading spinner and an error label, and keeps them in step with the
 * current VideoPlayerController. setZaloVideoPlayer gives the controller's player to the inner
 * VideoView, replays the current state into playerListener, then subscribes it. Player callbacks
 * then switch between the overlay and the seek bar, show the spinner after a one-second delay and
 * hide the thumbnail on the first frame. Clicking the view toggles play and pause and reports this
 * to PlaybackListener. Progress refreshes reschedule themselves near each whole second while the
 * state is 2 or 3, run only while attached to a window, and are cancelled on detach.
 */
package com.welrerel.app.view

import android.content.Context
import android.content.res.ColorStateList
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.player.PlayerProgress
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoRatioController
import com.welrerel.app.theme.BadgeColors
import com.welrerel.app.theme.VideoTheme
import com.quadeno.zalo.zmediaplayer.ui.VideoView

class ZaloAdsVideoView : FrameLayout, VideoRatioController {
    /**
     * The ratio is read from and written to the inner VideoView, so this class stores no ratio of
     * its own.
     */
    override fun getRatio(): Float = mVideoView.videoRatio

    override fun setRatio(ratio: Float) {
        mVideoView.videoRatio = ratio
    }


    /**
     * Notified only from the click handler, after it starts or pauses the player; state changes
     * that come from the player itself do not reach it.
     */
    interface PlaybackListener {
        fun onPlay()
        fun onPause()
    }

    constructor (context: Context) : super(context)

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Each of these getters calls findViewById on every access, so they need the child views with
     * these ids to be inflated first.
     */
    private val mVideoView: VideoView get() = findViewById(R.id.video_vv)

    private val mThumbView: ImageView get() = findViewById(R.id.video_iv_thumb)

    private val mMuteImg: ImageView get() = findViewById(R.id.video_iv_mute)

    private val mMuteLbl: TextView get() = findViewById(R.id.video_tv_mute)

    private val playback: View get() = findViewById(R.id.playback)

    private val seekBar: SeekBar get() = findViewById(R.id.seekbar)

    private val loading: ProgressBar get() = findViewById(R.id.loading)

    private val error: TextView get() = findViewById(R.id.error)

    private var zaloVideoPlayer: VideoPlayerController? = null

    private var playbackListener: PlaybackListener? = null

    fun setPlaybackListener(listener: PlaybackListener?) {
        this.playbackListener = listener
    }

    /**
     * For a null or empty URL, any Glide request into the thumbnail is cleared before the
     * placeholder is set, so an older request cannot replace the placeholder later.
     */
    fun loadThumbnail(url: String?, requestManager: RequestManager, requestOptions: RequestOptions) {
        if (url == null || url.isEmpty()) {
            requestManager.clear(mThumbView)
            mThumbView.setImageDrawable(requestOptions.getPlaceholderDrawable())
        } else {
            requestManager.load(url).apply(requestOptions).into(mThumbView)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setKeepScreenOn(false)
        setOnClickListener click@{
            // Clicks do nothing until a controller with a player has been set.
            val controller = zaloVideoPlayer ?: return@click
            val player = controller.player ?: return@click
            if (player.isPlaying) {
                player.pause()
                playbackListener?.onPause()
            } else {
                player.start()
                playbackListener?.onPlay()
            }
            mMuteLbl.visibility = View.GONE
            updateMuteImage()
        }

        seekBar.setPadding(0, 0, 0, 0)
        // TouchBlocker consumes every touch, so the bar only shows progress and cannot be dragged
        // to seek.
        seekBar.setOnTouchListener(TouchBlocker)
        // The values from PlayerProgress.toProgress are written against this maximum.
        seekBar.max = 1000

        refreshControls()
    }

    /**
     * Guards updateProgress and updateMuteImage. It is set before refreshControls in
     * onAttachedToWindow so that the first refresh runs.
     */
    private var attached: Boolean = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        val controller = zaloVideoPlayer
        val player = controller?.player
        // An unprepared player shows the overlay. Otherwise a pending hide time is honoured: with
        // hideAtMillis 5000 and uptime 4200, the hide is posted for 800 ms; if that time has
        // passed, the overlay hides at once.
        if (controller != null && player != null && !player.isPrepared) {
            showPlayback()
        } else if (hideAtMillis > 0) {
            val wait = hideAtMillis - SystemClock.uptimeMillis()
            if (wait <= 0) {
                hidePlayback()
            } else {
                postDelayed(hidePlaybackTask, wait)
            }
        }
        refreshControls()
    }

    fun showMuteLabel(text: String, duration: Long) {
        val player = zaloVideoPlayer?.player
        // The label is hidden for empty text, or when a player exists and is not playing; with no
        // player it stays as is.
        if ((player != null && !player.isPlaying) || text.isEmpty()) {
            mMuteLbl.visibility = View.GONE
            return
        }

        mMuteLbl.text = text
        mMuteLbl.visibility = View.VISIBLE
        this.postDelayed({ mMuteLbl.visibility = View.GONE }, duration)
    }

    fun hideThumbnail() {
        mThumbView.visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        // Removing both runnables stops the self-rescheduling progress loop and any pending hide
        // while off-window. onAttachedToWindow restarts progress through refreshControls.
        removeCallbacks(updateProgressTask)
        removeCallbacks(hidePlaybackTask)
    }

    override fun getZaloVideoPlayer(): VideoPlayerController? = zaloVideoPlayer

    override fun setZaloVideoPlayer(controller: VideoPlayerController?) {
        // Passing the same instance again does nothing, so playerListener is never registered
        // twice. The old player's listener is removed before the switch so the old player stops
        // driving these views.
        if (zaloVideoPlayer === controller) return
        zaloVideoPlayer?.player?.removeEventListener(playerListener)
        zaloVideoPlayer = controller
        if (controller == null) {
            mVideoView.setPlayer(null)
        } else {
            mVideoView.setPlayer(controller.player)
            // Replaying the current state before subscribing makes the overlay and progress match
            // the player right away, without waiting for the next change.
            playerListener.onPlayerStateChanged(controller.player.isPlaying, controller.player.playbackState)
            controller.player.addEventListener(playerListener)
        }
    }

    fun setTheme(theme: VideoTheme?) {
        // The theme, even when null, is passed straight to BadgeColors for each tint.
        loading.indeterminateTintList = ColorStateList.valueOf(BadgeColors.badgeTextColor(theme))
        seekBar.progressTintList = ColorStateList.valueOf(BadgeColors.badgeShadowColor(theme))
        seekBar.progressBackgroundTintList = ColorStateList.valueOf(BadgeColors.badgeBackgroundColor(theme))
        seekBar.secondaryProgressTintList = ColorStateList.valueOf(BadgeColors.badgeBorderColor(theme))
    }

    private val playerListener = PlayerListener()

    /**
     * Uptime in milliseconds at which the overlay should hide. onAttachedToWindow treats values of
     * 0 or less as no pending hide.
     */
    private var hideAtMillis: Long = -1

    private inner class PlayerListener : com.quadeno.zalo.zmediaplayer.PlayerListener() {
        // state is the player's playback state code
        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            // The spinner is hidden on every change. For states 1 and 2 it comes back only if, one
            // second later, the player is still in 1 or 2 and no error is shown, so short stalls
            // do not flash it.
            loading.visibility = View.GONE
            if (state == 1 || state == 2) {
                if (error.visibility == View.GONE) {
                    postDelayed({
                        val controller = zaloVideoPlayer ?: return@postDelayed
                        val player = controller.player ?: return@postDelayed
                        if (player.playbackState == 1 || player.playbackState == 2) {
                            if (error.visibility == View.GONE) {
                                loading.visibility = View.VISIBLE
                            }
                        }
                    }, 1000)
                }
            }
            // States -1, 1 and 2 hide the overlay unless an error is shown. State 4 shows it.
            // State 3 hides it when playWhenReady is true and shows it otherwise. Every branch
            // refreshes progress.
            when (state) {
                -1, 1, 2 -> {
                    if (error.visibility == View.GONE) {
                        hidePlayback()
                    }
                    updateProgress()
                }
                4 -> {
                    showPlayback()
                    updateProgress()
                }
                3 -> {
                    if (playWhenReady) {
                        hidePlayback()
                    } else {
                        showPlayback()
                    }
                    updateProgress()
                }
                else -> updateProgress()
            }
        }

        override fun onPositionDiscontinuity() {
            updateProgress()
        }

        override fun onRenderedFirstFrame() {
            mThumbView.visibility = View.GONE
        }

        override fun onPlayerError(error: Exception, code: Int) {
            // Once visible, the error label blocks the delayed spinner and the overlay hide for
            // states -1, 1 and 2 in onPlayerStateChanged.
            this@ZaloAdsVideoView.error.visibility = View.VISIBLE
            this@ZaloAdsVideoView.showPlayback()
        }
    }

    /**
     * Single instances let removeCallbacks find and cancel exactly the runnables that were posted.
     */
    private val hidePlaybackTask = HidePlaybackTask()
    private val updateProgressTask = UpdateProgressTask()

    private inner class UpdateProgressTask : Runnable {
        override fun run() {
            updateProgress()
        }
    }

    private inner class HidePlaybackTask : Runnable {
        override fun run() {
            hidePlayback()
        }
    }

    /**
     * Both showPlayback and hidePlayback cancel any pending hidePlaybackTask, so a delayed hide
     * cannot undo a later change.
     */
    private fun showPlayback() {
        setPlayBackVisible(true)
        refreshControls()
        removeCallbacks(hidePlaybackTask)
    }

    private fun hidePlayback() {
        setPlayBackVisible(false)
        refreshControls()
        removeCallbacks(hidePlaybackTask)
    }

    private fun refreshControls() {
        updateProgress()
        updateMuteImage()
    }

    private fun updateMuteImage() {
        if (!attached) return
        val isPlaying = zaloVideoPlayer?.player?.isPlaying ?: false
        // The mute icon appears only while the player is playing, and is hidden when no player is
        // set.
        mMuteImg.visibility = if (isPlaying) View.VISIBLE else View.GONE
    }

    private fun updateProgress() {
        if (!attached) return
        // With no controller, the position is 0 and the state falls back to 1, so the bar empties
        // and no follow-up update is scheduled.
        val position = zaloVideoPlayer?.player?.currentPosition ?: 0L
        val bufferedPosition = zaloVideoPlayer?.player?.bufferedPosition ?: 0L

        seekBar.progress = PlayerProgress.toProgress(zaloVideoPlayer, position)
        seekBar.secondaryProgress = PlayerProgress.toProgress(zaloVideoPlayer, bufferedPosition)

        // Remove scheduled updates.
        removeCallbacks(updateProgressTask)
        // Schedule an update if necessary.
        val playbackState = zaloVideoPlayer?.player?.playbackState ?: 1
        if (playbackState == 3 || playbackState == 2) {
            var delayMs: Long = 1000
            if (zaloVideoPlayer?.player?.isPlaying ?: false) {
                // At position 3450 while playing, the remainder is 450 and the delay is 550,
                // landing near 4000. At 3850 the delay of 150 is under 200, so it becomes 1150 and
                // the next tick lands near 5000. When not playing, the delay stays 1000.
                val positionRemainderMs = position % 1000
                delayMs = 1000 - positionRemainderMs
                if (delayMs < 200) {
                    delayMs += 1000
                }
            }
            // Schedule next update.
            postDelayed(updateProgressTask, delayMs)
        }
    }

    private fun setPlayBackVisible(isVisible: Boolean) {
        // The overlay and the seek bar are never visible together.
        playback.visibility = if (isVisible) View.VISIBLE else View.GONE
        seekBar.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    private object TouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returning true marks every event as consumed, so the SeekBar's own touch handling is
            // bypassed.
            return true
        }

    }
}
