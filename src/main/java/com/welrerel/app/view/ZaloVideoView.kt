/*
 * Wraps a player surface with a controls overlay, a thin progress bar shown while the overlay is
 * hidden, a thumbnail, a loading spinner, an error label and an ad countdown. A
 * VideoPlayerController is attached through setZaloVideoPlayer, which routes the player's events
 * into PlayerEventListener. Those events and user taps decide, through onTap, showControls,
 * showControlsAutoHide and hideControls, whether the overlay is visible, and each of these ends in
 * refreshUi. updateTimeViews refreshes the time labels and both bars and reposts itself about once
 * a second while the player is in state 3. A pending hide (hideControlsAt) and an unfinished
 * countdown (countdownDisposable) are kept across detach and picked up again in
 * onAttachedToWindow.
 */
package com.welrerel.app.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.AppFlavor
import com.welrerel.app.player.PlayerProgress
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoRatioController
import com.welrerel.app.theme.BadgeColors
import com.welrerel.app.theme.VideoTheme
import com.welrerel.device.errors.ErrorConsumer
import com.quadeno.zalo.zmediaplayer.Player.StreamType
import com.quadeno.zalo.zmediaplayer.PlayerListener
import com.quadeno.zalo.zmediaplayer.ui.VideoView
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Ratio getting and setting from VideoRatioController go straight to the inner VideoView, and the
 * attached player can be swapped or cleared at any time through setZaloVideoPlayer.
 */
class ZaloVideoView : FrameLayout, VideoRatioController {

    /**
     * TOTAL labels the end time with the duration; REVERSE labels it with the remaining time,
     * prefixed by a minus sign.
     */
    private enum class TimeMode {REVERSE, TOTAL}

    /**
     * onPlaybackShown and onPlaybackHidden fire on every setPlayBackVisible call, even when
     * visibility did not change; the volume button calls onPlay when it mutes and onPause2 when it
     * unmutes.
     */
    interface PlaybackListener {
        fun onPlaybackShown()

        fun onPlaybackHidden()

        fun onPlay()

        fun onPause2()
    }

    interface FullScreenListener {
        /**
         * frame is the VideoView's current frame at the moment of the click, and playerActive
         * falls back to false when no controller is attached.
         */
        fun onFullScreenClick(media: Any?, playerActive: Boolean, frame: Bitmap?)
    }

    interface MinimizeListener {
        fun onMinimizeClick()
    }

    interface ReportListener {
        fun onReportClick()
    }

    private var playbackListener: PlaybackListener? = null
    private var minimizeListener: MinimizeListener? = null
    private var fullScreenListener: FullScreenListener? = null
    private var reportListener: ReportListener? = null

    /**
     * Each view is looked up once, on first access, and the result is kept, so no view property
     * may be touched before the children are inflated; onFinishInflate is the earliest use.
     */
    internal val mRootView by lazy {findViewById<View>(R.id.video_root)}
    internal val mVideoView by lazy {findViewById<VideoView>(R.id.video_vv)}
    internal val mBackFastView by lazy {findViewById<View>(R.id.video_backfast)}
    internal val mFastForwardView by lazy {findViewById<View>(R.id.video_fastforward)}
    internal val mBackForwardView by lazy {findViewById<View>(R.id.video_backforward)}
    internal val mThumbView by lazy {findViewById<ImageView>(R.id.video_iv_thumb)}
    internal val playback by lazy {findViewById<View>(R.id.playback)}
    internal val playButton by lazy {findViewById<ImageView>(R.id.play)}
    internal val volumeButtonBg by lazy {findViewById<View>(R.id.player_volume_bg)}
    internal val volumeButton by lazy {findViewById<ImageView>(R.id.player_volume)}
    internal val timeCurrent by lazy {findViewById<TextView>(R.id.time_current)}
    internal val progressBar by lazy {findViewById<SeekBar>(R.id.mediacontroller_progress)}
    internal val time by lazy {findViewById<TextView>(R.id.time)}
    internal val fullScreenButton by lazy {findViewById<ImageView>(R.id.full_screen)}
    internal val seekBar by lazy {findViewById<SeekBar>(R.id.seekbar)}
    internal val loading by lazy { findViewById<ProgressBar>(R.id.loading) }
    internal val error by lazy { findViewById<TextView>(R.id.error) }
    internal val liveView by lazy { findViewById<LinearLayout>(R.id.button_live) }
    internal val report1 by lazy { findViewById<View>(R.id.report1) }
    internal val report2 by lazy { findViewById<View>(R.id.report2) }
    internal val countdown by lazy { findViewById<TextView>(R.id.content_tv_countdown) }

    /**
     * Non-null while an ad countdown is still pending; detach disposes it but keeps the reference,
     * so onAttachedToWindow can tell that it must restart the countdown.
     */
    private var countdownDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * True while the user drags progressBar, so updateTimeViews does not move the thumb or the
     * current-time label under the finger.
     */
    private var seeking: Boolean = false
    private var attached: Boolean = false
    /**
     * Set when a drag ends; the next state 3 with playWhenReady then calls onTap instead of hiding
     * the controls, so they stay up after a seek.
     */
    private var resumeAfterSeek: Boolean = false
    /**
     * Player position in ms at which the ad is due; it is compared against currentPosition in
     * scheduleCountdown.
     */
    private var countdownMillis = 0L
    private var countdownVisible = false
    private var playerController: VideoPlayerController? = null
    private val timeMode: ZaloVideoView.TimeMode = TimeMode.TOTAL
    private val formatBuilder = StringBuilder()
    /**
     * Writes into formatBuilder, which formatTime empties before each call, so one builder serves
     * every formatted time.
     */
    private val formatter = Formatter(formatBuilder, Locale.getDefault())
    private val progressUpdateTask = ProgressUpdateTask()
    private val hideControlsTask = HideControlsTask()
    private val playerEventListener = PlayerEventListener()
    /**
     * The overlay's visibility is the single record of whether the controls are shown; no separate
     * flag is kept.
     */
    private val isPlaybackVisible get() = playback.visibility == View.VISIBLE

    constructor(context: Context?) : super(context) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onFinishInflate() {
        super.onFinishInflate()
        keepScreenOn = false

        // A confirmed single tap toggles the overlay: hide it when visible, otherwise let onTap
        // choose how to show it.
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {

                if (isPlaybackVisible) {
                    hideControls()
                } else {
                    onTap()
                }
                return super.onSingleTapConfirmed(e)
            }

            // Returning true here makes the touch listener consume ACTION_DOWN, so the root keeps
            // receiving the rest of the gesture and taps can be detected at all.
            override fun onDown(e: MotionEvent?): Boolean {
                return true
            }

            // Seeks 5 s back on the left half of the root and 5 s forward on the right half; for
            // example, at position 12000 a double tap at x 100 on a 1080-wide root calls
            // seekTo(7000). Nothing happens while mBackFastView is visible.
            override fun onDoubleTap(e: MotionEvent): Boolean {
                if (mBackFastView.visibility == View.VISIBLE) return super.onDoubleTap(e)
                val playerController = playerController ?: return false
                val currenPosition = playerController.player.currentPosition
                if (e.x < mRootView.measuredWidth / 2) {
                    (mBackForwardView as? BackForwardView)?.animateArrows()
                    playerController.player.seekTo(currenPosition - 5 * 1000)
                } else {
                    (mFastForwardView as? FastForwardView)?.playAnimation()
                    playerController.player.seekTo(currenPosition + 5 * 1000)
                }
                return super.onDoubleTap(e)
            }
        })

        mRootView.setOnTouchListener(GestureTouchListener(gestureDetector))
        playButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // While the error label is shown the play button acts as a retry: it hides the
                // label and resets the controller; otherwise it toggles between pause and play.
                if (error.visibility == View.VISIBLE) {
                    error.visibility = View.GONE
                    playerController?.reset()
                } else {
                    val playerController = playerController ?: return
                    if (playerController.isPlayerActive()) {
                        playerController.pause(true)
                    } else {
                        playerController.play(true)
                    }
                }
            }
        })
        // Toggles mute. Unmuting also shows the controls if they were hidden, and scheduleHide
        // runs in both cases, so the controls hide 3 s later even if they had been shown without
        // an auto-hide.
        volumeButton.setOnClickListener(View.OnClickListener {
            val h =  playerController?.player ?: return@OnClickListener
            if (h.isMuted) {
                h.setMuted(false)
                playbackListener?.onPause2()
                if (!isPlaybackVisible) onTap()
            } else {
                h.setMuted(true)
                playbackListener?.onPlay()
            }
            updateVolumeButton()
            scheduleHide()
        })

        progressBar.apply {
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // During a drag only the current-time label follows the thumb; the player is not
                // sought until the finger lifts.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        timeCurrent.text = formatTime(PlayerProgress.progressToPosition(playerController, progress))
                    }
                }

                // Cancels any pending hide so the controls cannot disappear mid-drag.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    this@ZaloVideoView.removeCallbacks(hideControlsTask)
                    seeking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    seeking = false
                    resumeAfterSeek = true
                    // The progress value is converted back to a player position by PlayerProgress
                    // on the same 0..1000 scale set below.
                    playerController?.player?.seekTo(PlayerProgress.progressToPosition(playerController, seekBar.progress))
                }
            })
            // Keeps scrolling parents from taking over the drag.
            setOnTouchListener(ProgressTouchListener)
            max = 1000
        }

        seekBar.apply {
            setPadding(0, 0, 0, 0)
            // The thin bar only displays progress: it swallows every touch, and its padding is
            // removed so it sits flush.
            setOnTouchListener(ConsumeTouchListener)
            max = 1000
        }

        fullScreenButton.setOnClickListener(View.OnClickListener {
            // Both listeners are notified; which one reacts depends on which of
            // setFullScreenListener and setMinimizeListener was called.
            fullScreenListener?.onFullScreenClick(playerController?.currentMedia, playerController?.isPlayerActive() ?: false, mVideoView.currentFrame)
            minimizeListener?.onMinimizeClick()
        })

        report1.setOnClickListener(View.OnClickListener { reportListener?.onReportClick() })
        report2.setOnClickListener(View.OnClickListener { reportListener?.onReportClick() })

        countdown.visibility = View.GONE

        refreshUi()
    }

    override fun getZaloVideoPlayer(): VideoPlayerController? = playerController

    override fun setZaloVideoPlayer(player: VideoPlayerController?) {
        // Re-setting the same instance is ignored; otherwise the old player's listener is removed
        // first so it stops driving this view.
        if (this.playerController === player) return
        playerController?.player?.removeEventListener(playerEventListener)
        this.playerController = player
        if (player == null) {
            mVideoView.setPlayer(null)
        } else {
            mVideoView.setPlayer(player.player)
            // Replays the new player's current state at once, so the overlay matches it before any
            // event arrives.
            playerEventListener.onPlayerStateChanged(
                player.player.isPlaying,
                player.player.playbackState
            )

            player.player.setEventListener(playerEventListener)
            // A controller that reports isLoading at attach time gets the error label and the
            // controls shown.
            if (player.isLoading) {
                error.visibility = View.VISIBLE
                showControls()
            }
        }
    }

    override fun setRatio(ratio: Float) {
        mVideoView.videoRatio = ratio
    }

    override fun getRatio(): Float {
        return mVideoView.videoRatio
    }

    fun setFullScreenListener(fullScreenListener: ZaloVideoView.FullScreenListener) {
        // Shares the button with setMinimizeListener: whichever setter runs last decides the icon,
        // while both listeners stay set.
        this.fullScreenListener = fullScreenListener
        fullScreenButton.visibility = View.VISIBLE
        fullScreenButton.setImageResource(R.drawable.video_full_screen_icon_normal)
    }

    /** True for the full-screen player: the view that offers to minimize (setMinimizeListener). */
    val isFullScreenPlayer: Boolean get() = minimizeListener != null

    fun setMinimizeListener(minimizeListener: ZaloVideoView.MinimizeListener) {
        this.minimizeListener = minimizeListener

        fullScreenButton.visibility = View.VISIBLE
        fullScreenButton.setImageResource(R.drawable.video_minimize_screen_icon_normal)
    }

    /**
     * ads picks which of the two report buttons becomes visible; when AppFlavor.canReport() is
     * false neither is shown, and neither is hidden again here.
     */
    fun setReportListener(reportListener: ZaloVideoView.ReportListener, ads: Boolean) {
        this.reportListener = reportListener
        if (ads) {
            if (AppFlavor.canReport()) {
                report1.visibility = View.VISIBLE
            }
        } else {
            if (AppFlavor.canReport()) {
                report2.visibility = View.VISIBLE
            }
        }
    }

    fun setPlaybackListener(listener: PlaybackListener?) {
        this.playbackListener = listener
    }

    fun loadThumbnail(url: String?, requestManager: RequestManager, options: RequestOptions) {
        // Null or empty URL: any pending Glide load into the thumbnail is cleared and the
        // placeholder from options is set directly.
        if (url.isNullOrEmpty()) {
            requestManager.clear(mThumbView)
            mThumbView.setImageDrawable(options.getPlaceholderDrawable())
        } else {
            requestManager.load(url).apply(options).into(mThumbView)
        }
    }

    fun hideThumb() {
        mThumbView.visibility = View.GONE
    }

    fun setCountDownToAds(countdown: Long) {
        // Any running countdown is replaced, so the new due position takes effect immediately.
        countdownMillis = countdown
        scheduleCountdown()
    }

    fun setTheme(theme: VideoTheme?) {
        // Both bars take identical colors from the theme, and the loading spinner is tinted as
        // well.
        loading.indeterminateTintList = ColorStateList.valueOf(BadgeColors.badgeTextColor(theme))
        seekBar.progressTintList = ColorStateList.valueOf(BadgeColors.badgeShadowColor(theme))
        seekBar.progressBackgroundTintList = ColorStateList.valueOf(BadgeColors.badgeBackgroundColor(theme))
        seekBar.secondaryProgressTintList = ColorStateList.valueOf(BadgeColors.badgeBorderColor(theme))
        seekBar.thumbTintList = ColorStateList.valueOf(BadgeColors.badgeIconColor(theme))
        progressBar.progressTintList = ColorStateList.valueOf(BadgeColors.badgeShadowColor(theme))
        progressBar.progressBackgroundTintList = ColorStateList.valueOf(BadgeColors.badgeBackgroundColor(theme))
        progressBar.secondaryProgressTintList = ColorStateList.valueOf(BadgeColors.badgeBorderColor(theme))
        progressBar.thumbTintList = ColorStateList.valueOf(BadgeColors.badgeIconColor(theme))
    }

    private fun scheduleCountdown() {
        countdownDisposable?.dispose()
        // Polls every 500 ms on the main thread, with the first check 500 ms after subscribing;
        // with no player the position counts as 0.
        countdownDisposable =
            io.reactivex.Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        val player = playerController?.player
                        val position = player?.currentPosition ?: 0L
                        // Rounds to the nearest second. With countdownMillis 10000, position 7400
                        // gives (2600 + 500) / 1000 = 3 and shows the label, while position 9600
                        // gives 0 and ends the countdown. Above 3 s nothing changes.
                        val secondsLeft = (countdownMillis - position + 500) / 1000
                        if (1L <= secondsLeft && 3 >= secondsLeft) {
                            // The controls are hidden only when the label first appears, so later
                            // ticks do not fight a user tap.
                            if (!countdownVisible) setPlayBackVisible(false)
                            countdownVisible = true
                            countdown.visibility = View.VISIBLE
                            countdown.text =
                                context.getString(R.string.video_ads_show_countdown, secondsLeft)
                        } else if (secondsLeft <= 0) {
                            countdownVisible = false
                            countdown.visibility = View.GONE
                            countdownDisposable?.dispose()
                            countdownDisposable = null
                        }
                    },
                    ErrorConsumer()
                )
    }

    private fun onTap() {
        // Taps do nothing while the countdown is shown or when no player is attached.
        if (countdownVisible) return
        val h = playerController?.player ?: return
        when {
            // States 1 and 2 and playing show the controls for 3 s; state 4 and the rest keep
            // them until hidden.
            h.playbackState == 2 || h.playbackState == 1 -> showControlsAutoHide()
            h.playbackState == 4 -> showControls()
            h.isPlaying -> showControlsAutoHide()
            else -> showControls()
        }
    }

    private fun showControls() {
        setPlayBackVisible(true)
        refreshUi()
        removeCallbacks(hideControlsTask)
        // Clearing the deadline stops onAttachedToWindow from hiding controls that are meant to
        // stay up.
        hideControlsAt = -1L
    }

    private fun showControlsAutoHide() {
        setPlayBackVisible(true)
        refreshUi()
        scheduleHide()
    }

    private fun hideControls() {
        setPlayBackVisible(false)
        refreshUi()
        removeCallbacks(hideControlsTask)
    }

    /**
     * Uptime at which the controls should hide; -1 means no hide is pending.
     */
    private var hideControlsAt = -1L

    private fun scheduleHide() {
        // The deadline is kept in uptime so a later attach can post only the rest; for example, if
        // this runs at 50000 while detached and the view attaches at 51200, onAttachedToWindow
        // posts the hide with 1800 ms left.
        hideControlsAt = SystemClock.uptimeMillis() + 3000
        removeCallbacks(hideControlsTask)
        if (attached) {
            postDelayed(hideControlsTask, 3000)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        val h = playerController?.player
        // A player that is not prepared keeps the controls shown; otherwise a pending hide
        // resumes, or runs at once if its deadline has passed.
        if (h != null && !h.isPrepared) {
            showControls()
        } else if (hideControlsAt > 0) {
            val hideIn = hideControlsAt - SystemClock.uptimeMillis()
            if (hideIn <= 0) {
                hideControls()
            } else {
                postDelayed(hideControlsTask, hideIn)
            }
        }
        // Restarts a countdown that was disposed on detach but had not finished.
        if (countdownDisposable != null) scheduleCountdown()
        // The update helpers do nothing while detached, so the overlay is refreshed only now.
        refreshUi()
    }

    override fun onDetachedFromWindow() {
        // Stops the progress refresh and the pending hide; hideControlsAt is kept so attach can
        // resume it.
        super.onDetachedFromWindow()
        attached = false
        removeCallbacks(progressUpdateTask)
        removeCallbacks(hideControlsTask)
        countdownDisposable?.dispose()
        countdownVisible = false
        countdown.visibility = View.GONE
    }

    /**
     * Every helper returns early while detached, so this has an effect only after
     * onAttachedToWindow.
     */
    private fun refreshUi() {
        updatePlayButton()
        updateTimeViews()
        updateProgressEnabled()
        updateVolumeButton()
    }

    private fun updatePlayButton() {
        if (!isPlaybackVisible || !attached) return
        val h = playerController?.player
        val playing = h?.isPlaying ?: false
        playButton.setImageResource(if (playing) R.drawable.video_pause_icon else R.drawable.video_play_icon)
    }

    private fun updateVolumeButton() {
        if (!attached) return
        // With no player the unmuted icon is shown.
        val muted = playerController?.player?.isMuted ?: false
        volumeButton.setImageResource(
            when {
                !muted -> R.drawable.video_audio_icon_normal
                else -> R.drawable.video_audio_mute_icon_normal
            }
        )
    }

    private fun updateProgressEnabled() {
        if (!isPlaybackVisible || !attached) return
        // Dragging is disabled for LIVE streams.
        progressBar.isEnabled = playerController?.player?.streamType != StreamType.LIVE
    }

    private fun updateTimeViews() {
        if (!attached) return
        val h = playerController?.player ?: return
        // Outside state 3 only LIVE streams get their bar and labels reset, and no further refresh
        // is posted until another state change, discontinuity or tap.
        if (h.playbackState != 3) {
            when {
                h.streamType == StreamType.LIVE -> {
                    seekBar.progress = 0
                    time.setText(R.string.video_time)
                    timeCurrent.setText(R.string.video_time)
                }
            }
            return
        }
        val duration = h.duration
        val position = h.currentPosition
        val bufferedPosition = h.bufferedPosition

        // The overlay shows full labels on progressBar, while the hidden overlay updates only the
        // thin seekBar.
        if (isPlaybackVisible) {
            // A negative duration shows the placeholder text instead of a time.
            if (duration < 0L) {
                time.setText(R.string.video_time)
            } else
                when (timeMode) {
                    TimeMode.TOTAL -> time.text = formatTime(duration)
                    TimeMode.REVERSE -> time.text = "-" + formatTime(duration - position)
                }

            if (!seeking) {
                timeCurrent.text = formatTime(position)
                progressBar.progress = PlayerProgress.positionToProgress(playerController, position)
            }
            progressBar.secondaryProgress = PlayerProgress.positionToProgress(playerController, bufferedPosition)
        } else {
            seekBar.progress = PlayerProgress.positionToProgress(playerController, position)
            seekBar.secondaryProgress = PlayerProgress.positionToProgress(playerController, bufferedPosition)
        }

        // Removing first keeps at most one refresh queued.
        removeCallbacks(progressUpdateTask)
        val playbackState = playerController?.player?.playbackState ?: 1
        if (playbackState != 3 && playbackState != 2) return
        var delayMs = 1000L
        if (playerController?.player?.isPlaying == true) {
            // align the next refresh with the next full second of playback
            val remaining = delayMs - position % delayMs
            // Example: at position 12350 the next refresh comes in 650 ms; at 12900 only 100 ms
            // would remain, which is under 200, so it waits 1100 ms instead. When paused it waits
            // 1000 ms.
            delayMs = if (remaining < 200L) delayMs + remaining else remaining
        }
        postDelayed(progressUpdateTask, delayMs)
    }

    private fun setPlayBackVisible(shown: Boolean) {
        playback.visibility = if (shown) View.VISIBLE else View.GONE
        // The thin bar is shown only while the overlay is hidden and the stream is not LIVE.
        seekBar.visibility = if (playerController?.player?.streamType == StreamType.LIVE || shown) View.GONE else View.VISIBLE
        // The play button needs the overlay shown and either state 3 or an error; with an error it
        // always shows as the retry button, and otherwise LIVE streams hide it.
        if (shown && ((playerController?.player?.playbackState == 3) || error.visibility == View.VISIBLE)) {
            playButton.visibility = if (error.visibility == View.VISIBLE) View.VISIBLE else {
                if (playerController?.player?.streamType == StreamType.LIVE) View.GONE else View.VISIBLE
            }
        } else {
            playButton.visibility = View.GONE
        }
        // The time row is used while preparing, while loading, or for NORMAL streams; in every
        // other case the live badge takes its place.
        if (playerController?.isPreparing == true || playerController?.isLoading == true || playerController?.player?.streamType == StreamType.NORMAL) {
            progressBar.visibility = View.VISIBLE
            time.visibility = View.VISIBLE
            timeCurrent.visibility = View.VISIBLE
            liveView.visibility = View.GONE
        } else {
            progressBar.visibility = View.INVISIBLE
            time.visibility = View.INVISIBLE
            timeCurrent.visibility = View.INVISIBLE
            liveView.visibility = View.VISIBLE
        }
        if (shown) {
            playbackListener?.onPlaybackShown()
        } else {
            playbackListener?.onPlaybackHidden()
        }
        if (shown) {
            volumeButton.visibility = View.VISIBLE
            volumeButtonBg.visibility = View.GONE
        } else {
            // With the controls hidden, the volume button stays on its own background only while
            // the player is muted.
            if (playerController?.player?.isMuted == true) {
                volumeButton.visibility = View.VISIBLE
                volumeButtonBg.visibility = View.VISIBLE
            } else {
                volumeButton.visibility = View.GONE
                volumeButtonBg.visibility = View.GONE
            }
        }
    }

    private fun formatTime(timeMs: Long): String {
        var timeMs = timeMs
        // an unset time is shown as zero
        if (timeMs == -9223372036854775807L) {
            timeMs = 0
        }
        // Example: 3723000 ms gives "1:02:03", and 65000 ms gives "01:05", since hours appear only
        // when nonzero.
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        // The formatter appends, so the shared builder must be emptied first or each result would
        // carry the previous ones.
        formatBuilder.setLength(0)
        return if (hours > 0) formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() else formatter.format("%02d:%02d", minutes, seconds).toString()
    }

    private inner class PlayerEventListener : PlayerListener() {
        override fun onRenderedFirstFrame() {
            mThumbView.visibility = View.GONE
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Each state change first hides the spinner; it only comes back through the delayed
            // check below.
            loading.visibility = View.GONE
            if ((playbackState == 1 || playbackState == 2) && error.visibility == GONE) {
                // The spinner appears only if the player is still in state 2 one second later with
                // no error, so short states do not make it flash.
                postDelayed({
                    val h = playerController?.player
                    if (h != null && h.playbackState == 2 &&  error.visibility == GONE) {
                        loading.visibility = View.VISIBLE
                        hideControls()
                    }
                }, 1000)
            }
            when (playbackState) {
                3 -> {
                    // In state 3 while playing, the controls hide unless a drag just ended, in
                    // which case onTap decides; when not playing, they stay shown.
                    if (playWhenReady) {
                        if (resumeAfterSeek) {
                            resumeAfterSeek = false
                            onTap()
                        } else {
                            hideControls()
                        }
                    } else {
                        showControls()
                    }
                }
                4 -> showControls()
                -1, 1 -> if (error.visibility == GONE) hideControls()
            }
            updatePlayButton()
            updateTimeViews()
        }

        override fun onPlayerError(exception: Exception?, what: Int) {
            // The visible error label makes setPlayBackVisible show the play button, which then
            // acts as a retry.
            error.visibility = View.VISIBLE
            showControls()
        }

        override fun onPositionDiscontinuity() {
            updateTimeViews()
        }
    }

    /**
     * updateTimeViews reposts this task itself, which keeps the refresh loop going.
     */
    private inner class ProgressUpdateTask : Runnable {
        override fun run() {
            updateTimeViews()
        }
    }

    private inner class HideControlsTask : Runnable {
        override fun run() {
            hideControls()
        }
    }

    private class GestureTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return detector.onTouchEvent(event)
        }
    }

    /**
     * Asks the parent not to intercept from ACTION_DOWN to ACTION_UP, forwards the event to the
     * bar's own handling, and always consumes it.
     */
    private object ProgressTouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            v.onTouchEvent(event)
            return true
        }
    }

    /**
     * Consuming every event stops the thin bar from reacting and keeps touches on it from reaching
     * anything behind it.
     */
    private object ConsumeTouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }
}
