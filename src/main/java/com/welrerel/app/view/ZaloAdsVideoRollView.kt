/*
 * A FrameLayout that plays a video ad roll. It shows a thumbnail until the first frame, a progress
 * bar the user cannot drag, a delayed loading spinner, an error text, a detail button and a skip
 * button. A VideoPlayerController attached through setZaloVideoPlayer sends its state changes to
 * the inner PlayerEventListener, which toggles these views and calls updateProgress.
 * updateProgress keeps rescheduling itself while the view is attached and the player is in state 2
 * or 3. bindAds stores the ad and resets the skip state, but the skip countdown only advances when
 * outside code calls updateSkipButton with the current position and elapsed time.
 * onDetachedFromWindow drops the ad, so the two buttons stop acting on it until bindAds runs
 * again.
 */
package com.welrerel.app.view

import android.content.Context
import android.content.res.ColorStateList
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.dorrivo.ads.videoroll.ZAdsDorrivoRollNative
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.player.PlayerProgress
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoRatioController
import com.welrerel.app.theme.BadgeColors
import com.welrerel.app.theme.VideoTheme
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.repository.model.AdsVideoRoll
import com.quadeno.zalo.zmediaplayer.PlayerListener
import com.quadeno.zalo.zmediaplayer.ui.VideoView
import java.util.Locale

/**
 * The VideoRatioController ratio methods read and write the VideoView's videoRatio directly, so
 * the view itself stores no ratio.
 */
class ZaloAdsVideoRollView : FrameLayout, VideoRatioController {

    /**
     * In this class, onSkipClicked is called by the skip button after the ad's close action, and
     * onItemSelected is never called.
     */
    interface AdsActionListener {
        fun onItemSelected(event: OpenUrlEvent)
        fun onSkipClicked()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * Each of these getters calls findViewById every time it is read, so they only resolve after
     * the layout children exist, from onFinishInflate onward.
     */
    private val mVideoView get() = findViewById<VideoView>(R.id.video_vv)
    private val mThumbView get() = findViewById<ImageView>(R.id.video_iv_thumb)
    private val seekBar get() = findViewById<SeekBar>(R.id.seekbar)
    private val loading get() = findViewById<ProgressBar>(R.id.loading)
    private val error get() = findViewById<TextView>(R.id.error)
    private val report1 get() = findViewById<TextView>(R.id.report1)
    private val mSkipButton get() = findViewById<TextView>(R.id.content_tv_skip)

    private var zaloVideoPlayer: VideoPlayerController? = null
    private var adsClickListener: AdsActionListener? = null
    private var attached = false
    private var adsVideo: ZAdsDorrivoRollNative? = null
    /**
     * When the ad does not allow skipping, this is how long, in wall-clock milliseconds, the
     * playback position must stay unchanged before skipping is unlocked.
     */
    private var skipDelayMillis: Long = 0
    /**
     * The wall-clock time at which countDownStart was last recorded. Zero means stall timing has
     * not started yet.
     */
    private var countDown: Long = 0
    /**
     * The last playback position seen by updateSkipButton, used to detect that playback has
     * stalled.
     */
    private var countDownStart: Long = 0
    /**
     * Once set to true, skip stays true until bindAds resets it.
     */
    private var skip = false
    private var skipBtnText: String = ""
    /**
     * A format string with one %d that receives the remaining seconds.
     */
    private var skipBtnCountDownText: String = ""
    private var openType: Int = 2

    override fun getRatio(): Float = mVideoView.videoRatio

    override fun setRatio(ratio: Float) {
        mVideoView.videoRatio = ratio
    }

    override fun getZaloVideoPlayer(): VideoPlayerController? = zaloVideoPlayer

    override fun setZaloVideoPlayer(zaloVideoPlayer: VideoPlayerController?) {
        // The old player's listener is removed before the swap, so a replaced player can no longer
        // change this view.
        if (this.zaloVideoPlayer === zaloVideoPlayer) return
        this.zaloVideoPlayer?.player?.removeEventListener(playerListener)
        this.zaloVideoPlayer = zaloVideoPlayer

        if (zaloVideoPlayer == null) {
            mVideoView.setPlayer(null)
            return
        }

        mVideoView.setPlayer(zaloVideoPlayer.player)
        // The player's current state is replayed into the listener at once, so the loading and
        // controls match the player before its next event. A non-null controller must have a
        // non-null player.
        playerListener.onPlayerStateChanged(zaloVideoPlayer.player!!.isPlaying,
            zaloVideoPlayer.player!!.getPlaybackState())
        zaloVideoPlayer.player!!.setEventListener(playerListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        keepScreenOn = false
        seekBar.setPadding(0, 0, 0, 0)
        // Consuming every touch makes the seek bar display-only, and its progress comes only from
        // updateProgress.
        seekBar.setOnTouchListener { _, _ -> true }
        seekBar.max = 1000

        report1.setOnClickListener {
            // Does nothing if no ad is bound or the view has been detached, because adsVideo is
            // null then.
            adsVideo?.let { ads -> ads.doAdsClick(ads.adsMediaUrl) }
        }

        mSkipButton.setOnClickListener {
            adsVideo?.let { ads -> ads.doAdsClose(ads.adsMediaUrl) }
            adsClickListener?.onSkipClicked()
        }

        // block clicks from pass through
        setOnClickListener { }

        // Before the view is attached, this call returns at once, because updateProgress checks
        // attached first.
        refresh()
    }

    fun setAdsClickListener(adsClickListener: AdsActionListener) {
        this.adsClickListener = adsClickListener
    }

    /**
     * Resets all skip state for the new ad and hides the skip button until the first
     * updateSkipButton call. When the ad supplies skip text, the countdown format is that text
     * followed by a suffix holding %d. Otherwise both texts come from string resources.
     */
    fun bindAds(adsVideo: ZAdsDorrivoRollNative, adsVideoRoll: AdsVideoRoll, skipDelayMillis: Long) {
        val btnText = adsVideoRoll.btnText
        openType = adsVideoRoll.openType
        this.skipDelayMillis = skipDelayMillis
        skip = false
        countDown = 0
        countDownStart = 0
        val skipText = adsVideoRoll.skipBtnText
        skipBtnCountDownText = skipText?.let {
            "$it sau %ds"
        } ?: context.getString(R.string.video_ads_skip_countdown)

        skipBtnText = skipText ?: context.getString(R.string.video_ads_skip)
        report1.text = if (btnText.isNullOrEmpty()) context.getString(R.string.video_ads_view_detail) else btnText

        mSkipButton.visibility = View.GONE

        this.adsVideo = adsVideo
    }

    /**
     * Two modes decide when skipping unlocks. Skippable ads count down skipAfter seconds. Other
     * ads unlock only after the position stalls for more than skipDelayMillis across calls. Once
     * skip is set, the recursive call at the end redraws the button in the skip branch, which does
     * not recurse again.
     */
    fun updateSkipButton(position: Long, elapsed: Long) {
        val duration = adsVideo?.adsMediaDuration ?: 0
        val skipAfter = adsVideo?.adsSkipAfter ?: 0L
        val allowSkipAds = adsVideo?.isAdsAllowSkip ?: false
        if (mSkipButton.visibility != View.VISIBLE) {
            mSkipButton.visibility = View.VISIBLE
        }
        // The button can be tapped only after skip is set. Once set, skip stays set until bindAds
        // runs again.
        mSkipButton.isClickable = skip
        if (skip) {
            mSkipButton.text = skipBtnText
            mSkipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_video_ads_icon_skip, 0)
        } else {
            if (allowSkipAds) {
                // The larger of elapsed and position is used. Example: skipAfter 5, elapsed 2300
                // and position 1800 give 5 - 2 = 3, so the button reads the countdown with 3.
                val remainingSeconds = skipAfter - (maxOf(elapsed, position) / 1000)
                if (remainingSeconds > 0) {
                    mSkipButton.text = String.format(Locale.ENGLISH, skipBtnCountDownText, remainingSeconds)
                    mSkipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    skip = true
                }
            } else {
                // allow skipping once the position has not moved for longer than skipDelayMillis
                if (position != countDownStart || countDown == 0L) {
                    countDownStart = position
                    countDown = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - countDown > skipDelayMillis) {
                    skip = true
                }
                if (!skip) {
                    // Shows the ad duration minus the position in whole seconds. The button stays
                    // unclickable even though it has a click listener.
                    mSkipButton.text = context.getString(R.string.video_ads_end_countdown, duration - position / 1000)
                    mSkipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    mSkipButton.isClickable = false
                }
            }
            if (skip) {
                updateSkipButton(position, elapsed)
            }
        }
    }

    fun loadThumbnail(imageUrl: String?, requestManager: RequestManager, requestOptions: RequestOptions) {
        // An empty URL cancels any pending Glide load into the thumbnail and shows the placeholder
        // from the given options instead.
        if (imageUrl.isNullOrEmpty()) {
            requestManager.clear(mThumbView)
            mThumbView.setImageDrawable(requestOptions.getPlaceholderDrawable())
        } else {
            requestManager.load(imageUrl)
                .apply(requestOptions)
                .into(mThumbView)
        }
    }

    fun hideThumbnail() {
        mThumbView.visibility = View.GONE
    }

    fun setTheme(theme: VideoTheme?) {
        // Only the loading spinner's tint follows the theme, taking the theme's badge text color.
        loading.indeterminateTintList = ColorStateList.valueOf(BadgeColors.badgeTextColor(theme))
    }

    private var hideAtMillis = -1L
    private val hideTicker = Runnable {
        hidePlaybackControls()
    }
    private val progressTicker = Runnable {
        updateProgress()
    }

    /**
     * Both this and hidePlaybackControls cancel any pending hideTicker after changing visibility.
     */
    private fun showPlaybackControls() {
        setPlayBackVisible(true)
        refresh()
        removeCallbacks(hideTicker)
    }

    private fun hidePlaybackControls() {
        setPlayBackVisible(false)
        refresh()
        removeCallbacks(hideTicker)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        val player = zaloVideoPlayer?.player
        // A player that exists but is not prepared yet shows the controls. refresh then starts the
        // progress ticks, since attached is now true.
        if (player == null || player.isPrepared) {
            if (hideAtMillis > 0) {
                val remaining = hideAtMillis - SystemClock.uptimeMillis()
                if (remaining <= 0) {
                    hidePlaybackControls()
                } else {
                    postDelayed(hideTicker, remaining)
                }
            }
        } else {
            showPlaybackControls()
        }
        refresh()
    }

    /**
     * Cancels both pending tickers and forgets the ad, so no callback runs on a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        removeCallbacks(progressTicker)
        removeCallbacks(hideTicker)
        adsVideo = null
    }

    private fun refresh() {
        updateProgress()
    }

    private fun updateProgress() {
        // While detached nothing is drawn or scheduled. Ticking resumes from onAttachedToWindow.
        if (!attached) return
        val position = zaloVideoPlayer?.player?.getCurrentPosition() ?: 0L
        val bufferedPosition = zaloVideoPlayer?.player?.getBufferedPosition() ?: 0L
        seekBar.progress = PlayerProgress.toProgress(zaloVideoPlayer, position)
        seekBar.secondaryProgress = PlayerProgress.toProgress(zaloVideoPlayer, bufferedPosition)
        // Remove scheduled updates.
        removeCallbacks(progressTicker)
        // Schedule an update if necessary.
        val playbackState = zaloVideoPlayer?.player?.getPlaybackState() ?: 1
        if (playbackState == 3 || playbackState == 2) {
            var delayMs: Long
            if (zaloVideoPlayer?.player?.isBuffering != true) {
                delayMs = 1000L
                // While not buffering, the next tick is lined up with the next whole second of
                // position. If that is under 200 ms away, a full second is added so the tick does
                // not fire almost at once. Example: position 4850 gives 1150 ms, position 4300
                // gives 700 ms.
                val remaining = 1000 - position % 1000
                if (remaining < 200) {
                    delayMs += remaining
                } else {
                    delayMs = remaining
                }
            } else {
                // While buffering, position does not advance, so a flat one-second poll is used.
                delayMs = 1000L
            }

            postDelayed(progressTicker, delayMs)
        }
    }

    private fun setPlayBackVisible(visible: Boolean) {
        seekBar.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Kept as a single instance, so removeEventListener in setZaloVideoPlayer removes the same
     * object that was registered.
     */
    private val playerListener = PlayerEventListener()

    private inner class PlayerEventListener : PlayerListener() {
        override fun onRenderedFirstFrame() {
            mThumbView.visibility = View.GONE
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Every state change hides the spinner first. In states 1 and 2 it is shown again only
            // if the player is still in one of those states a second later and no error is shown.
            loading.visibility = View.GONE
            if ((playbackState == 1 || playbackState == 2) && error.visibility == View.GONE) {
                // show the loading indicator if the player is still waiting a second later
                postDelayed({
                    if (zaloVideoPlayer?.player?.getPlaybackState() == 1 || zaloVideoPlayer?.player?.getPlaybackState() == 2) {
                        if (error.visibility == View.GONE) {
                            loading.visibility = View.VISIBLE
                        }
                    }
                }, 1000)
            }
            // States -1, 1 and 2 hide the controls unless an error is visible. State 3 hides them
            // while playWhenReady is true and shows them otherwise, and state 4 shows them. Every
            // state refreshes progress.
            when (playbackState) {
                -1, 1, 2 -> {
                    if (error.visibility == View.GONE) {
                        hidePlaybackControls()
                    }
                    updateProgress()
                }
                3 -> {
                    if (playWhenReady) {
                        hidePlaybackControls()
                    } else {
                        showPlaybackControls()
                    }
                    updateProgress()
                }
                4 -> {
                    showPlaybackControls()
                    updateProgress()
                }
                else -> {
                    updateProgress()
                }
            }
        }

        override fun onPositionDiscontinuity() {
            updateProgress()
        }

        override fun onPlayerError(what: Exception?, extra: Int) {
            // Nothing in this view hides the error text again, so after an error, later state
            // changes neither hide the controls nor show the spinner.
            error.visibility = View.VISIBLE
            showPlaybackControls()
        }
    }
}
