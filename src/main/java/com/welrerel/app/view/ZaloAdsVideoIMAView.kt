/*
 * Plays a video ad in a frame that holds a thumbnail until the first frame renders, a
 * progress-only seek bar, a loading spinner, an error label, a call-to-action label and a skip
 * button. A host binds a VideoPlayerController through setZaloVideoPlayer, which routes player
 * events into the inner PlaybackListener; that listener toggles spinner, controls and thumbnail
 * and refreshes progress. bindAds must run before updateSkipButton, which the caller drives with
 * playback times to show a countdown or the skip label. Progress ticks run only while the view is
 * attached, through the ticker and updater runnables that detaching cancels.
 */
package com.welrerel.app.view

import android.content.Context
import android.content.res.ColorStateList
import android.os.SystemClock
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.dorrivo.ads.videoroll.ZAdsIMARollNative
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.player.PlayerProgress
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoRatioController
import com.welrerel.app.theme.BadgeColors
import com.welrerel.app.theme.VideoTheme
import com.welrerel.feature.zonecontenttab.event.PositionedUrl
import com.welrerel.repository.model.AdsVideoIMA
import com.welrerel.repository.model.AdsVideoRoll
import com.quadeno.zalo.zmediaplayer.PlayerListener
import com.quadeno.zalo.zmediaplayer.ui.VideoView
import java.util.Locale
import kotlin.math.max
import binding.bindView

class ZaloAdsVideoIMAView : FrameLayout, VideoRatioController {

    /**
     * Lets the host react to ad taps: the call-to-action passes the ad click URL with the bound
     * open type, and the skip button reports a skip after asking the ad to close.
     */
    interface AdsClickListener {
        fun onAdClicked2(positionedUrl: PositionedUrl)
        fun onSkipClicked2()
    }

    /**
     * Registered on the player by setZaloVideoPlayer and also called directly there, so the view
     * matches a player that is already running.
     */
    private inner class PlaybackListener : PlayerListener() {
        override fun onRenderedFirstFrame() {
            mThumbView.visibility = View.GONE
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // The spinner is hidden on every state change and only shown again by the delayed
            // check below, so short buffering never flashes it.
            loading.visibility = View.GONE
            if ((playbackState == 1 || playbackState == 2) && error.visibility == View.GONE) {
                // Show the spinner only if the player is still idle or buffering a second later.
                postDelayed({
                    // Re-reads the state from the currently bound player rather than the callback
                    // argument, since the player may have moved on or been replaced during that
                    // second.
                    if ((zaloVideoPlayer?.player?.playbackState == 1 || zaloVideoPlayer?.player?.playbackState == 2)
                        && error.visibility == View.GONE
                    ) {
                        loading.visibility = View.VISIBLE
                    }
                }, 1000L)
            }
            // States -1, 1 and 2 hide controls unless the error label is showing; state 3 shows
            // them only when not set to play; state 4 shows them; every branch refreshes progress
            // so the seek bar and ticker follow the new state.
            when (playbackState) {
                -1, 1, 2 -> {
                    if (error.visibility == View.GONE) hideControls()
                    updateProgress()
                }
                3 -> {
                    if (playWhenReady) hideControls() else showControls()
                    updateProgress()
                }
                4 -> {
                    showControls()
                    updateProgress()
                }
                else -> updateProgress()
            }
        }

        /**
         * Nothing in this view sets the error label back to GONE, and while it is visible it
         * blocks the spinner and stops states -1, 1 and 2 from hiding controls.
         */
        override fun onPlayerError(error: Exception?, code: Int) {
            this@ZaloAdsVideoIMAView.error.visibility = View.VISIBLE
            showControls()
        }

        override fun onPositionDiscontinuity() {
            updateProgress()
        }
    }

    private val mVideoView: VideoView by bindView(R.id.video_vv)
    private val mThumbView: ImageView by bindView(R.id.video_iv_thumb)

    private val seekBar: SeekBar by bindView(R.id.seekbar)
    private val loading: ProgressBar by bindView(R.id.loading)
    private val error: TextView by bindView(R.id.error)

    private val report1: TextView by bindView(R.id.report1)
    private val mSkipButton: TextView by bindView(R.id.content_tv_skip)
    /**
     * Null means no player is bound; updateProgress then uses position 0 and state 1.
     */
    private var zaloVideoPlayer: VideoPlayerController? = null
    private var adsClickListener: AdsClickListener? = null
    /**
     * Gates updateProgress so no ticks are posted while detached.
     */
    private var attached = false
    private var adsVideo: ZAdsIMARollNative? = null
    private var adsVideoIMA: AdsVideoIMA? = null
    private var startOffset = 0
    /**
     * Last position seen by updateSkipButton and the wall-clock time it was recorded; a time of 0
     * means no sample yet, and bindAds resets both.
     */
    private var lastProgressValue = 0L
    private var lastProgressTime = 0L
    private var skipEnabled = false
    private var skipText = ""
    private var skipCountdownFormat = ""
    private var openType = 2
    private var skipWaitMillis: Long = 0
    /**
     * Values of 0 or less skip the delayed hide in onAttachedToWindow.
     */
    private var resumeAtMillis = -1L
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        keepScreenOn = false
        seekBar.setPadding(0, 0, 0, 0)

        // The seek bar only shows progress, so swallow all touches.
        seekBar.setOnTouchListener { _, _ -> true }
        // Fixed scale for the progress values written in updateProgress.
        seekBar.max = 1000


        // Closes the ad with its own tag, then notifies the host; if adsVideo is null, as after
        // detaching, only the host is told.
        mSkipButton.setOnClickListener {
            adsVideo?.let { it.doAdsClose(it.adsTag) }
            adsClickListener?.onSkipClicked2()
        }
        report1.setOnClickListener {
            // Does nothing when no IMA ad is bound or it has no click URL.
            adsVideoIMA?.clickURL?.let {
                adsClickListener?.onAdClicked2(PositionedUrl(openType, it))
            }
        }

        // Consume clicks on the ad view itself.
        setOnClickListener { }

        refreshProgress()
    }

    override fun getZaloVideoPlayer(): VideoPlayerController? = zaloVideoPlayer

    override fun setZaloVideoPlayer(player: VideoPlayerController?) {
        // Rebinding the same player returns early, so the listener is not registered twice.
        if (zaloVideoPlayer == player) return
        // Unhooks the old player before switching so it no longer drives this view.
        zaloVideoPlayer?.player?.removeEventListener(playerListener)

        zaloVideoPlayer = player

        if (player == null) {
            mVideoView.player = null
        } else {
            mVideoView.player = player.player
            // Passes isPlaying as playWhenReady, so a paused but ready player shows controls.
            playerListener.onPlayerStateChanged(player.player.isPlaying, player.player.playbackState)
            player.player.setEventListener(playerListener)
        }
    }

    override fun getRatio(): Float {
        return mVideoView.videoRatio
    }

    override fun setRatio(ratio: Float) {
        mVideoView.videoRatio = ratio
    }

    fun setAdsClickListener(adsClickListener: AdsClickListener) {
        this.adsClickListener = adsClickListener
    }

    /**
     * Stores ad data and resets skip state for a new ad. With a non-null skipBtnText X the
     * countdown format becomes "X sau %ds" and the enabled label X; with null both come from
     * string resources.
     */
    fun bindAds(
        adsVideo: ZAdsIMARollNative,
        adsVideoRoll: AdsVideoRoll,
        adsVideoIMA: AdsVideoIMA,
        startOffset: Int,
        skipWaitMillis: Long
    ) {
        val btnText = adsVideoRoll.btnText
        openType = adsVideoRoll.openType
        this.startOffset = startOffset
        this.skipWaitMillis = skipWaitMillis

        val skipBtnText = adsVideoRoll.skipBtnText
        skipCountdownFormat =
            if (skipBtnText != null) "$skipBtnText sau %ds" else context.getString(R.string.video_ads_skip_countdown)

        skipText = skipBtnText ?: context.getString(R.string.video_ads_skip)


        (if (btnText == null || btnText.isEmpty()) context.getString(R.string.video_ads_view_detail) else btnText).let {
            report1.text = it
        }

        this.adsVideoIMA = adsVideoIMA
        // Skip is disabled and stall tracking cleared; the skip button stays hidden until the next
        // updateSkipButton call shows it.
        skipEnabled = false
        lastProgressValue = 0L
        lastProgressTime = 0L
        mSkipButton.visibility = View.GONE
        this.adsVideo = adsVideo

    }

    /**
     * Once skipEnabled turns true it stays true until bindAds resets it, so the label never
     * returns to a countdown for the same ad.
     */
    fun updateSkipButton(position: Long, duration: Long, total: Long) {
        val skipAfter = adsVideo?.adsSkipAfter ?: 0L
        val skipAble = adsVideoIMA?.isSkipAble ?: false
        if (mSkipButton.visibility != View.VISIBLE) mSkipButton.visibility = View.VISIBLE
        // Uses skipEnabled as it was on entry; the recursive call below refreshes it once skip
        // becomes enabled.
        mSkipButton.isClickable = skipEnabled

        if (skipEnabled) {
            mSkipButton.text = skipText
            mSkipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_video_ads_icon_skip, 0)
        } else {
            if (skipAble) {
                // Counts from the larger of duration and position in ms: skipAfter 5, position
                // 3200 and duration 0 give cur 3 and a countdown of 2.
                val cur = max(duration, position) / 1000
                val count = skipAfter - cur
                if (count > 0) {
                    mSkipButton.text = String.format(Locale.ENGLISH, skipCountdownFormat, count)
                    mSkipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    // Reaching zero enables skip; the recursive call at the end then draws the
                    // enabled label.
                    skipEnabled = true
                }
            } else {
                // Allow skipping once playback has stalled for longer than the wait time.
                if (position != lastProgressValue || lastProgressTime == 0L) {
                    lastProgressValue = position
                    lastProgressTime = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - lastProgressTime > skipWaitMillis) {
                    skipEnabled = true
                }
                if (!skipEnabled) {
                    // total is read as seconds: total 30 and position 12500 ms show 18.
                    val count = (total - (position / 1000))
                    mSkipButton.text = context.getString(R.string.video_ads_end_countdown, count)
                    mSkipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    mSkipButton.isClickable = false
                }
            }
            // Recursion goes one level at most, because the second call takes the enabled branch.
            if (skipEnabled)
                updateSkipButton(position, duration, total)
        }

    }


    /**
     * A null or empty thumb cancels any Glide load on the view and shows the options' placeholder
     * directly; otherwise Glide loads the URL with those options.
     */
    fun loadThumb(thumb: String?, requestManager: RequestManager, requestOptions: RequestOptions) {
        if (thumb == null || thumb.isEmpty()) {
            requestManager.clear(mThumbView)
            mThumbView.setImageDrawable(requestOptions.getPlaceholderDrawable())
        } else {
            requestManager.load(thumb).apply(requestOptions).into(mThumbView)
        }
    }

    fun hideThumb() {
        mThumbView.visibility = View.GONE
    }

    fun setTheme(theme: VideoTheme?) {
        loading.indeterminateTintList = ColorStateList.valueOf(BadgeColors.badgeTextColor(theme))
    }

    private fun showControls() {
        setPlayBackVisible(true)
        refreshProgress()

        // Cancels any pending delayed hide so it cannot override this state.
        removeCallbacks(updater)
    }

    private fun hideControls() {
        setPlayBackVisible(false)
        refreshProgress()

        removeCallbacks(updater)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true

        // An unprepared player forces controls on; otherwise a positive resumeAtMillis either
        // hides controls now or schedules updater for the remaining uptime.
        if (zaloVideoPlayer?.player?.isPrepared == false) {
            showControls()
        } else if (resumeAtMillis > 0) {

            // Hide the controls now, or once the pending resume time is reached.
            val delay = resumeAtMillis - SystemClock.uptimeMillis()
            if (delay <= 0) {
                hideControls()
            } else {
                postDelayed(updater, delay)

            }
        }

        // Restart the progress updates that were stopped when the view was detached.
        refreshProgress()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false

        // Stops both runnables so no callbacks touch a detached view; clearing adsVideo makes
        // later skip taps only notify the host and makes updateSkipButton read skipAfter as 0.
        removeCallbacks(ticker)
        removeCallbacks(updater)
        adsVideo = null
    }

    private fun refreshProgress() {
        updateProgress()
    }

    /**
     * Writes current and buffered position to the seek bar and reposts ticker while state is 2 or
     * 3; removing ticker first keeps only one tick pending.
     */
    private fun updateProgress() {
        if (!attached) return

        val player = zaloVideoPlayer?.player
        val curPosition = if (player != null) player.currentPosition else 0L
        val bufferedPosition = if (player == null) 0L else player.bufferedPosition

        seekBar.progress = PlayerProgress.toProgress(zaloVideoPlayer, curPosition)
        seekBar.secondaryProgress = PlayerProgress.toProgress(zaloVideoPlayer, bufferedPosition)

        removeCallbacks(ticker)
        val state = if (player == null) 1 else player.playbackState
        if (state == 3 || state == 2) {
            // Schedule the next tick close to the next whole second of playback.
            var delayDurationMs = DateUtils.SECOND_IN_MILLIS - curPosition % DateUtils.SECOND_IN_MILLIS
            if (player != null && !player.isBuffering) {
                if (delayDurationMs < 200)
                    delayDurationMs = DateUtils.SECOND_IN_MILLIS + delayDurationMs
            } else {
                delayDurationMs = DateUtils.SECOND_IN_MILLIS
            }
            postDelayed(ticker, delayDurationMs)
        }
    }


    private fun setPlayBackVisible(isVisible: Boolean) {
        seekBar.visibility = if (isVisible) GONE else VISIBLE
    }

    private val playerListener = PlaybackListener()

    /**
     * Each tick calls updateProgress, which schedules the next one, so ticking continues while the
     * state stays 2 or 3.
     */
    private val ticker = Runnable { updateProgress() }

    /**
     * Delayed hide posted by onAttachedToWindow; showControls, hideControls and detaching cancel
     * it.
     */
    private val updater = Runnable { hideControls() }
}
