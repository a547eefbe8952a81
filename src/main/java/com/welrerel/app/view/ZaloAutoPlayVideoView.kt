/*
 * Shows an auto-playing video in a FrameLayout, with a thumbnail, mute label, playback overlay,
 * seek bar that cannot be touched, loading spinner and error label around a VideoView. Assigning a
 * VideoPlayerController moves the single AutoPlayListener from the old player to the new one and
 * replays the player's current state into it. The listener then swaps between the playback overlay
 * and the seek bar, shows the spinner after a one-second delay and reacts to errors. Seek bar
 * progress comes from updateProgress, which reposts itself while the player is in state 2 or 3 and
 * runs only while the view is attached to a window.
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
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.player.PlayerProgress
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoRatioController
import com.welrerel.app.theme.BadgeColors
import com.welrerel.app.theme.VideoTheme
import com.quadeno.zalo.zmediaplayer.PlayerListener
import com.quadeno.zalo.zmediaplayer.ui.VideoView

/**
 * Implements VideoRatioController by passing the ratio to the inner VideoView and the controller
 * to the videoPlayer property.
 */
class ZaloAutoPlayVideoView : FrameLayout, VideoRatioController {

    private val videoViewProp = bindView<VideoView>(R.id.video_vv)
    private val thumbViewProp = bindView<ImageView>(R.id.video_iv_thumb)
    private val muteLabelProp = bindView<TextView>(R.id.video_tv_mute)
    private val playbackProp = bindView<View>(R.id.playback)
    private val seekBarProp = bindView<SeekBar>(R.id.seekbar)
    private val loadingProp = bindView<ProgressBar>(R.id.loading)
    private val errorProp = bindView<TextView>(R.id.error)

    private val innerVideoView by videoViewProp
    private val thumbView by thumbViewProp
    private val muteLabel by muteLabelProp
    private val playback by playbackProp
    private val seekBar by seekBarProp
    private val loading by loadingProp
    private val error by errorProp

    /**
     * This is true only between onAttachedToWindow and onDetachedFromWindow; updateProgress
     * returns at once while it is false, which stops the progress loop after detach.
     */
    private var attached = false
    /**
     * The setter ignores the same controller being assigned again and removes playerListener from
     * the old player before switching. It replays the new player's isPlaying flag and playback
     * state into the listener, so the overlay, spinner and seek bar match the player before its
     * first event; the listener is registered last.
     */
    private var videoPlayer: VideoPlayerController? = null
        set(value) {
            if (field === value) return
            field?.player?.removeEventListener(playerListener)
            field = value
            if (value == null) {
                innerVideoView.player = null
            } else {
                innerVideoView.player = value.player
                playerListener.onPlayerStateChanged(
                    value.player.isPlaying,
                    value.player.getPlaybackState()
                )
                value.player.setEventListener(playerListener)
            }
        }

    /**
     * Each of these is a single instance, so removeCallbacks can cancel exactly the Runnable that
     * was posted earlier.
     */
    private val playerListener = AutoPlayListener()
    private val updateProgressTask = UpdateProgressTask()
    private val hidePlaybackTask = HidePlaybackTask()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
    }

    /**
     * Runs once the child views exist. It removes the seek bar's padding and swallows its touches
     * so it cannot be dragged. It sets the seek bar's range to 0..1000 before the first refresh.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        keepScreenOn = false
        seekBar.setPadding(0, 0, 0, 0)
        seekBar.setOnTouchListener(ConsumeTouchListener)
        seekBar.max = 1000
        refreshProgress()
    }

    override fun getZaloVideoPlayer(): VideoPlayerController? = videoPlayer

    override fun setZaloVideoPlayer(player: VideoPlayerController?) {
        videoPlayer = player
    }

    override fun getRatio(): Float = innerVideoView.videoRatio

    override fun setRatio(ratio: Float) {
        innerVideoView.videoRatio = ratio
    }

    fun getVideoView(): VideoView = innerVideoView

    /**
     * A null or empty URL cancels any Glide request on the thumbnail and sets the placeholder from
     * requestOptions directly; otherwise Glide loads the URL with those options.
     */
    fun loadThumb(url: String?, requestManager: RequestManager, requestOptions: RequestOptions) {
        if (url.isNullOrEmpty()) {
            requestManager.clear(thumbView)
            thumbView.setImageDrawable(requestOptions.getPlaceholderDrawable())
        } else {
            requestManager.load(url).apply(requestOptions).into(thumbView)
        }
    }

    /**
     * Empty text hides the label at once; otherwise the label is shown and a hide is posted after
     * delay milliseconds.
     */
    fun showMuteLabel(text: String, delay: Long) {
        if (text.isEmpty()) {
            muteLabel.visibility = View.GONE
        } else {
            muteLabel.text = text
            muteLabel.visibility = View.VISIBLE
            postDelayed({ muteLabel.visibility = View.GONE }, delay)
        }
    }

    fun hideThumb() {
        thumbView.visibility = View.GONE
    }

    /**
     * Each tint comes from BadgeColors for the given theme, which may be null. The spinner uses
     * the text colour, the played part the shadow colour, the track the background colour and the
     * buffered part the border colour.
     */
    fun setTheme(theme: VideoTheme?) {
        loading.indeterminateTintList = ColorStateList.valueOf(
            BadgeColors.badgeTextColor(theme)
        )
        seekBar.progressTintList = ColorStateList.valueOf(
            BadgeColors.badgeShadowColor(theme)
        )
        seekBar.progressBackgroundTintList = ColorStateList.valueOf(
            BadgeColors.badgeBackgroundColor(theme)
        )
        seekBar.secondaryProgressTintList = ColorStateList.valueOf(
            BadgeColors.badgeBorderColor(theme)
        )
    }

    /**
     * Showing the overlay hides the seek bar; any pending automatic hide is cancelled.
     */
    private fun showPlayback() {
        setPlayBackVisible(true)
        refreshProgress()
        removeCallbacks(hidePlaybackTask)
    }

    /**
     * Hiding the overlay reveals the seek bar; this also cancels any pending hidePlaybackTask.
     */
    private fun hidePlayback() {
        setPlayBackVisible(false)
        refreshProgress()
        removeCallbacks(hidePlaybackTask)
    }

    private var hideAtMillis = -1L

    /**
     * On attach, a player that is not prepared forces the overlay visible. Otherwise a positive
     * hideAtMillis acts as an uptime deadline: if it has passed, the overlay hides now, and if
     * not, hidePlaybackTask is posted for the remaining time. attached is set first so the final
     * refreshProgress can restart the loop.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        val player = videoPlayer?.player
        if (player != null && !player.isPrepared) {
            showPlayback()
        } else if (hideAtMillis > 0) {
            val delay = hideAtMillis - SystemClock.uptimeMillis()
            if (delay <= 0) {
                hidePlayback()
            } else {
                postDelayed(hidePlaybackTask, delay)
            }
        }
        refreshProgress()
    }

    /**
     * Clears attached and cancels both posted tasks, which ends the progress loop until the next
     * attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        removeCallbacks(updateProgressTask)
        removeCallbacks(hidePlaybackTask)
    }

    private fun refreshProgress() {
        updateProgress()
    }

    /**
     * Does nothing while detached. Without a player, both positions are 0 and the state defaults
     * to 1, so nothing is rescheduled.
     */
    private fun updateProgress() {
        if (!attached) return
        val player = videoPlayer?.player
        val currentPosition = player?.getCurrentPosition() ?: 0L
        val bufferedPosition = player?.getBufferedPosition() ?: 0L

        seekBar.progress = PlayerProgress.calculate(
            videoPlayer,
            currentPosition
        )

        seekBar.secondaryProgress = PlayerProgress.calculate(
            videoPlayer,
            bufferedPosition
        )

        // Any queued tick is cancelled first, so at most one updateProgressTask is pending after
        // each call.
        removeCallbacks(updateProgressTask)

        val playbackState = player?.getPlaybackState() ?: 1

        // Only states 3 and 2 keep the loop running; in any other state the loop stops after this
        // refresh.
        if (playbackState == 3 ||
            playbackState == 2
        ) {

            var delayMs = 1000L

            // While buffering, the next tick is a flat 1000 ms. Otherwise, position 4300 gives
            // remaining 700 and a 700 ms delay; position 4850 gives remaining 150, which is below
            // 200, so the delay becomes 1150 ms and avoids a tick almost at once.
            if (videoPlayer?.player?.isBuffering != true) {
                // schedule the next update close to the next whole second of playback
                val remaining = 1000 - currentPosition % 1000
                delayMs = if (remaining < 200) {
                    1000 + remaining
                } else {
                    remaining
                }
            }

            postDelayed(updateProgressTask, delayMs)
        }
    }

    private inner class UpdateProgressTask : Runnable {
        override fun run() = updateProgress()
    }

    private inner class HidePlaybackTask : Runnable {
        override fun run() {
            hidePlayback()
        }
    }

    /**
     * The overlay and the seek bar exclude each other: one is VISIBLE while the other is GONE.
     */
    private fun setPlayBackVisible(visible: Boolean) {
        playback.visibility = if (visible) View.VISIBLE else View.GONE
        seekBar.visibility = if (!visible) View.VISIBLE else View.GONE
    }

    /**
     * Returning true consumes every touch, so the seek bar only displays progress.
     */
    private object ConsumeTouchListener : OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
    }

    private inner class AutoPlayListener : PlayerListener() {
        /**
         * The thumbnail stays up until the first frame is drawn.
         */
        override fun onRenderedFirstFrame() {
            thumbView.visibility = View.GONE
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Every state change hides the spinner first. In state 1 or 2 with no error shown, the
            // spinner reappears only if, one second later, the player is still in state 1 or 2 and
            // still no error is shown, so short stalls show no spinner.
            loading.visibility = View.GONE

            if (playbackState == 1 || playbackState == 2) {
                if (error.visibility == View.GONE) {
                    postDelayed({
                        if (videoPlayer?.player?.getPlaybackState() == 1
                            || videoPlayer?.player?.getPlaybackState() == 2
                        ) {
                            if (error.visibility == View.GONE) {
                                loading.visibility = View.VISIBLE
                            }
                        }
                    }, 1000)
                }
            }

            // Each branch ends with updateProgress, so the seek bar and its timer follow the new
            // state. In states 2, 1 and -1 the overlay is hidden only while no error is shown.
            when (playbackState) {
                2, 1, -1 -> {
                    if (error.visibility == View.GONE) {
                        hidePlayback()
                    }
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
                4 -> {
                    showPlayback()
                    updateProgress()
                }
                else -> {
                    updateProgress()
                }
            }
        }

        /**
         * With the error label visible, later state changes in 2, 1 or -1 leave the overlay up,
         * and the delayed spinner check does nothing.
         */
        override fun onPlayerError(e: Exception?, type: Int) {
            error.visibility = View.VISIBLE
            showPlayback()
        }

        /**
         * A position jump refreshes the bar at once instead of waiting for the next tick.
         */
        override fun onPositionDiscontinuity() {
            updateProgress()
        }
    }
}
