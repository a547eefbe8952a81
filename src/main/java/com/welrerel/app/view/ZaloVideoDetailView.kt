/*
 * Hosts a video surface with an overlay of playback controls, a thin progress bar shown while the
 * controls are hidden, an ad countdown badge and an up-next overlay, and keeps them in step with a
 * VideoPlayerController. A controller is attached through setZaloVideoPlayer, which moves a
 * PlayerCallback onto its player. Player state changes, taps on the root and button clicks then go
 * through updatePlaybackState, showControlsPinned, showControlsAndScheduleHide or hideControlsNow,
 * each ending in setPlayBackVisible and refreshControls. The shared state these paths read is the
 * visibility of the playback container, hideAt, seeking and seekPending, while posted runnables
 * drive the periodic progress refresh and the 3 s auto-hide. Posting and most refreshes happen
 * only while attached to a window, so onAttachedToWindow resumes a pending hide and
 * onDetachedFromWindow cancels the tasks and the countdown.
 */
package com.welrerel.app.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import binding.bindDimen
import binding.bindView
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.AppFlavor
import com.welrerel.app.player.PlayerProgress
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoRatioController
import com.welrerel.app.theme.BadgeColors
import com.welrerel.app.theme.VideoTheme
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.util.DimensionUtil
import com.quadeno.zalo.zmediaplayer.Player
import com.quadeno.zalo.zmediaplayer.PlayerListener
import com.quadeno.zalo.zmediaplayer.ui.VideoView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * FrameLayout whose child views come from inflated layout ids. It exposes the attached controller
 * and the video aspect ratio through VideoRatioController.
 */
class ZaloVideoDetailView : FrameLayout, VideoRatioController {

    companion object

    private val mRootView by bindView<View>(R.id.video_root)
    private val mVideoView by bindView<VideoView>(R.id.video_vv)
    private val mBackFastView by bindView<View>(R.id.video_backfast)
    private val mFastForwardView by bindView<View>(R.id.video_fastforward)
    private val mBackForwardView by bindView<View>(R.id.video_backforward)
    private val mThumbView by bindView<ImageView>(R.id.video_iv_thumb)
    private val playback by bindView<View>(R.id.playback)
    private val playButton by bindView<ImageView>(R.id.play)
    private val volumeButtonBg by bindView<View>(R.id.player_volume_bg)
    private val volumeButton by bindView<ImageView>(R.id.player_volume)
    private val timeCurrent by bindView<TextView>(R.id.time_current)
    private val progressBar by bindView<SeekBar>(R.id.mediacontroller_progress)
    private val time by bindView<TextView>(R.id.time)
    private val fullScreenButton by bindView<ImageView>(R.id.full_screen)
    private val seekBar by bindView<SeekBar>(R.id.seekbar)
    private val loading by bindView<ProgressBar>(R.id.loading)
    private val error by bindView<TextView>(R.id.error)
    private val liveView by bindView<LinearLayout>(R.id.button_live)
    private val report1 by bindView<View>(R.id.report1)
    private val report2 by bindView<View>(R.id.report2)
    private val playPrevious by bindView<ImageView>(R.id.play_previous)
    private val playNext by bindView<ImageView>(R.id.play_next)
    private val playNextPb by bindView<ProgressBar>(R.id.play_next_pb)
    private val imageNextCover by bindView<ImageView>(R.id.content_iv_cover)
    private val imagePlayNext by bindView<FrameLayout>(R.id.fl_img)
    private val tvCancel by bindView<TextView>(R.id.tv_cancel)
    private val tvRepeatPlay by bindView<TextView>(R.id.tv_repeat_play)
    private val tvDescription by bindView<TextView>(R.id.tv_desc)
    private val tvPublisherName by bindView<TextView>(R.id.tv_publisher)
    private val autoPlayNextView by bindView<RelativeLayout>(R.id.rl_play_next)
    private val blackTransparentBackground by bindView<View>(R.id.background)
    private val backView by bindView<ImageView>(R.id.img_back)
    private val videoTitle by bindView<TextView>(com.zalo.news.R.id.video_tv_title)
    private val countdown by bindView<TextView>(R.id.content_tv_countdown)

    private val contentPadding by bindDimen(R.dimen.contentPaddingHorizontal)

    /**
     * Controller whose player feeds mVideoView and receives playerCallback; null means nothing is
     * attached and every player read falls back to a default.
     */
    private var zaloVideoPlayer: VideoPlayerController? = null
    private var playbackListener: PlaybackListener? = null
    private var fullScreenListener: FullScreenListener? = null
    private var reportListener: ReportListener? = null
    private var countdownSubscription: Disposable? = null
    private var playNextListener: PlayNextListener? = null
    /**
     * Animator filling playNextPb from 0 to 100; its end listener triggers the automatic
     * play-next, so clearing its listeners stops that auto-advance from firing.
     */
    private var playNextAnimator: ObjectAnimator? = null
    /**
     * Gesture-detector touch listener kept so it can be removed from mRootView while the up-next
     * overlay is shown and restored afterwards.
     */
    private var rootTouchListener: View.OnTouchListener? = null

    /**
     * Absolute uptime at which the controls should auto-hide; -1 until the first scheduleHide. It
     * is reset to -1 when the controls are pinned.
     */
    private var hideAt = -1L
    /**
     * True while the user drags progressBar; refreshProgress then leaves the thumb and
     * current-time text alone so the drag is not overwritten.
     */
    private var seeking = false
    /**
     * Mirrors window attachment; posting tasks and updating icons or progress are skipped while
     * false.
     */
    private var attached = false
    /**
     * Set when a drag ends so the next state-3 callback with playWhenReady re-evaluates visibility
     * instead of hiding the controls right after a seek.
     */
    private var seekPending = false

    /**
     * Base up-next cover size from showPlayNextOverlay, reused by updateCancelButtonLayout to size
     * the cover and centre the cancel button.
     */
    private var coverWidth = 0
    private var coverHeight = 0
    private var titleText = ""
    /**
     * Up-next description kept so updateAutoPlayNextLayout can re-apply it after a layout change.
     */
    private var descriptionText = ""
    /**
     * Player position in ms that the ad countdown counts toward.
     */
    private var countdownTime = 0L
    /**
     * True while the countdown badge shows 1 to 3 seconds; updatePlaybackState does nothing during
     * that time, so taps cannot bring the controls back.
     */
    private var countdownActive = false
    /**
     * One-shot flag set by markSingleVideo; the next play tap calls replay instead of play and
     * then clears it.
     */
    var hasOneVideo = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Single listener instance, so the same object can be removed from the old player and set on
     * the new one.
     */
    private val playerCallback = PlayerCallback()
    private val timeMode = TimeMode.TOTAL
    /**
     * Buffer shared by formatter; formatTime clears it on each call, so the returned String is the
     * only lasting result.
     */
    private val formatBuilder = StringBuilder()
    private val formatter = Formatter(formatBuilder, Locale.getDefault())
    /**
     * Reposted by refreshProgress itself, forming the progress ticker.
     */
    private val progressTask = Runnable { refreshProgress() }
    private val hideTask = Runnable { hideControlsNow() }

    /**
     * Wires gestures, button listeners and seek bars once the children exist, then draws the
     * initial control state.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        keepScreenOn = false

        val simpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {

            // Returning true on down lets the detector receive the rest of the gesture, which it
            // needs to recognise taps and double taps.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            // A confirmed single tap toggles the controls: hide if shown, otherwise show them in
            // the form chosen by the current player state.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (isPlaybackVisible) {
                    hideControlsNow()
                } else {
                    updatePlaybackState()
                }
                return super.onSingleTapConfirmed(e)
            }

            // Double tap seeks 5 s backward on the left half of the root and 5 s forward on the
            // right half, playing the matching arrow animation; for example, a double tap on the
            // left at 12000 ms seeks to 7000. It does nothing while mBackFastView is visible or no
            // controller is attached.
            override fun onDoubleTap(e: MotionEvent): Boolean {
                if (mBackFastView.visibility == View.VISIBLE) return super.onDoubleTap(e)
                val controller = zaloVideoPlayer ?: return false
                controller.player.currentPosition.let { mill ->
                    if (e.x < mRootView.measuredWidth / 2) {
                        (mBackForwardView as? BackForwardView)?.animateArrows()
                        controller.player.seekTo(mill - 5000)
                    } else {
                        (mFastForwardView as? FastForwardView)?.playAnimation()
                        controller.player.seekTo(mill + 5000)
                    }
                }
                return super.onDoubleTap(e)
            }

        }
        val detector = GestureDetector(context, simpleOnGestureListener)
        // The detector receives every root touch and its result decides whether the touch is
        // consumed.
        rootTouchListener = View.OnTouchListener { _, event -> detector.onTouchEvent(event) }
        mRootView.setOnTouchListener(rootTouchListener)
        // If the error text is showing, the tap acts as retry: it hides the error, resets the
        // controller and reports the retry. Otherwise it toggles play and pause, and a pending
        // single-video flag turns the play into a one-time replay.
        playButton.setOnClickListener {
            if (error.visibility == View.VISIBLE) {
                error.visibility = View.GONE
                zaloVideoPlayer?.reset()
                playNextListener?.onRetryClick()
            } else {
                val controller = zaloVideoPlayer ?: return@setOnClickListener
                if (controller.isPlayerActive()) {
                    controller.pause(true)
                } else {
                    if(hasOneVideo){
                        controller.replay()
                        hasOneVideo = false
                    }else{
                        controller.play(true)
                    }
                }
            }
        }

        // Toggles mute. Unmuting reports onPause2 and shows the controls if hidden, while muting
        // reports onPlay. Both refresh the icon and restart the 3 s auto-hide.
        volumeButton.setOnClickListener {
            zaloVideoPlayer?.player?.let {
                if (it.isMuted) {
                    it.setMuted(false)
                    playbackListener?.onPause2()
                    if (!isPlaybackVisible) updatePlaybackState()
                } else {
                    it.setMuted(true)
                    playbackListener?.onPlay()
                }
                updateVolumeIcon()
                scheduleHide()
            }
        }

        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags update the current-time label live; the actual seek waits until
                // the finger lifts.
                if (!fromUser) return
                val newPosition = PlayerProgress.positionFromProgress(zaloVideoPlayer, progress)
                timeCurrent.text = formatTime(newPosition)
            }

            // Cancels the pending auto-hide so the controls stay up during the drag.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                removeCallbacks(hideTask)
                seeking = true
            }

            // Clears seeking before the seek so later refreshes move the thumb again, and marks
            // the seek pending for the state callback.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                seekPending = true
                zaloVideoPlayer?.player?.seekTo(PlayerProgress.positionFromProgress(zaloVideoPlayer, seekBar.progress))
            }
        })
        // Keeps the parent from stealing horizontal drags on the seek bar.
        progressBar.setOnTouchListener(SeekBarTouchListener)
        // Both bars run on a 0 to 1000 scale; PlayerProgress converts between that scale and
        // player positions.
        progressBar.max = 1000

        seekBar.setPadding(0, 0, 0, 0)
        // The thin bar only displays progress; its touch listener swallows every touch so it
        // cannot be dragged.
        seekBar.setOnTouchListener(ConsumeTouchListener)
        seekBar.max = 1000

        // Hands the host the current media, whether the player is active, and the current video
        // frame for a full-screen transition.
        fullScreenButton.setOnClickListener {
            fullScreenListener?.onFullScreenClick(
                    zaloVideoPlayer?.currentMedia,
                    zaloVideoPlayer?.isPlayerActive() ?: false,
                    mVideoView.getCurrentFrame()
            )
        }

        report1.setOnClickListener {
            reportListener?.onReportClick()
        }

        report2.setOnClickListener {
            reportListener?.onReportClick()
        }

        backView.setOnClickListener {
            playNextListener?.onBackClick()
        }

        countdown.isVisible = false
        refreshControls()
    }

    override fun getZaloVideoPlayer(): VideoPlayerController? = zaloVideoPlayer

    /**
     * Swapping controllers moves the callback from the old player to the new one; the same
     * controller again is a no-op. The new state is pushed through the callback before
     * registering, so the controls match a player that is already playing or buffering. A
     * controller reporting isLoading shows the error text with pinned controls.
     */
    override fun setZaloVideoPlayer(zaloVideoPlayer: VideoPlayerController?) {
        if (this.zaloVideoPlayer == zaloVideoPlayer) return
        this.zaloVideoPlayer?.player?.removeEventListener(playerCallback)
        this.zaloVideoPlayer = zaloVideoPlayer
        if (zaloVideoPlayer == null) {
            mVideoView.setPlayer(null)
        } else {
            mVideoView.setPlayer(zaloVideoPlayer.player)
            playerCallback.onPlayerStateChanged(zaloVideoPlayer.player.isPlaying, zaloVideoPlayer.player.playbackState)
            zaloVideoPlayer.player.setEventListener(playerCallback)
            if (zaloVideoPlayer.isLoading) {
                error.isVisible = true
                showControlsPinned()
            }
        }
    }

    override fun getRatio(): Float = mVideoView.videoRatio

    override fun setRatio(ratio: Float) {
        mVideoView.videoRatio = ratio
    }

    /**
     * Resets the controller only when the error text was actually visible.
     */
    fun hideError(){
        if(error.isVisible){
            error.isVisible = false
            zaloVideoPlayer?.reset()
        }
    }

    fun setResizeMode(mode : Int){
        mVideoView.setResizeMode(mode)
    }

    fun setFullScreenIcon(isFullScreen: Boolean) {
        if (isFullScreen) {
            fullScreenButton.setImageResource(R.drawable.video_minimize_screen_icon_normal)
        } else {
            fullScreenButton.setImageResource(R.drawable.video_full_screen_icon_normal)
        }
    }

    /**
     * Registering a listener is what makes the full-screen button appear, starting with the
     * enlarge icon.
     */
    fun setFullScreenListener(fullScreenListener: FullScreenListener) {
        this.fullScreenListener = fullScreenListener
        fullScreenButton.visibility = View.VISIBLE
        fullScreenButton.setImageResource(R.drawable.video_full_screen_icon_normal)
    }

    /**
     * The corner layout uses report1 and the other layout uses report2; neither is shown unless
     * the report feature flag is on.
     */
    fun configureReport(reportListener: ReportListener, isCorner: Boolean) {
        this.reportListener = reportListener
        if (isCorner) {
            if(AppFlavor.AppFeatureFlags.isReportEnabled())
                report1.visibility = View.VISIBLE
        } else {
            if(AppFlavor.AppFeatureFlags.isReportEnabled())
                report2.visibility = View.VISIBLE
        }
    }

    fun setPlayNextPreviousListener(playNextPreviousListener: PlayNextListener) {
        this.playNextListener = playNextPreviousListener
    }

    fun setPlaybackListener(playbackListener: PlaybackListener?) {
        this.playbackListener = playbackListener
    }

    fun setVideoTitle(title: String) {
        videoTitle.text = title
        this.titleText = title
    }

    /**
     * Re-applies the stored title so the text is current when the view is shown again.
     */
    fun setTitleVisible(visible: Boolean) {
        videoTitle.isVisible = visible
        videoTitle.text = titleText
        videoTitle.invalidate()
    }

    /**
     * Does nothing unless the up-next overlay is visible. The corner layout uses 100 dp side
     * padding and the other layout uses the content padding.
     */
    fun updateAutoPlayNextLayout(isCorner: Boolean) {
        if (autoPlayNextView.visibility != View.VISIBLE) return
        updateCancelButtonLayout(isCorner)
        if (isCorner) {
            autoPlayNextView.setPadding(DimensionUtil.dpToPx(autoPlayNextView.context, 100), 0, DimensionUtil.dpToPx(autoPlayNextView.context, 100), 0)
        } else {
            autoPlayNextView.setPadding(contentPadding, 0, contentPadding, 0)
        }
        tvDescription.text = descriptionText
        tvDescription.invalidate()
    }

    /**
     * Sizes the up-next cover and centres the cancel button under it using the button's
     * unconstrained measured width. In corner mode the cover is 3/2 of the stored size: with a
     * 160x90 cover it becomes 240x135, and an 80 px button gets a start margin of (240 - 80) / 2 =
     * 80 px. A button wider than the cover gives a negative margin.
     */
    fun updateCancelButtonLayout(isCorner: Boolean) {
        val marginParam = (tvCancel.layoutParams as? ViewGroup.MarginLayoutParams)
        tvCancel.text = context.getString(R.string.share_cancel_button)
        tvCancel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val margin = DimensionUtil.dpToPx(context, 5)
        val btnW = tvCancel.measuredWidth
        val imageParam = imageNextCover.layoutParams
        if (isCorner) {
            val coverWidth = this.coverWidth * 3 / 2
            imageParam.height = this.coverHeight * 3 / 2
            imageParam.width = coverWidth
            val startMargin = (coverWidth - btnW) / 2
            marginParam?.setMargins(startMargin, margin, 0, 0)
        } else {
            val startMargin = (this.coverWidth - btnW) / 2
            marginParam?.setMargins(startMargin, margin, 0, 0)
            imageParam.height = this.coverHeight
            imageParam.width = this.coverWidth
        }
        imageNextCover.layoutParams = imageParam
        tvCancel.layoutParams = marginParam
    }

    /**
     * Shows the thumbnail view; onRenderedFirstFrame hides it again. A null or empty url clears
     * any pending Glide load and shows the placeholder from requestOptions.
     */
    fun loadThumbnail(url: String?, glideRequestManager: RequestManager, requestOptions: com.bumptech.glide.request.RequestOptions) {
        mThumbView.isVisible = true
        if (url.isNullOrEmpty()) {
            glideRequestManager.clear(mThumbView)
            mThumbView.setImageDrawable(requestOptions.getPlaceholderDrawable())
        } else {
            glideRequestManager.load(url).apply(requestOptions).into(mThumbView)
        }
    }

    /**
     * Restarts the ad countdown toward the given player position.
     */
    fun setCountDownToAds(countDown: Long) {
        countdownTime = countDown
        startCountdown()
    }

    fun showLoading() {
        loading.isVisible = true
    }

    /**
     * Maps each badge colour for the theme onto the spinner and both progress bars; only
     * progressBar gets a thumb tint.
     */
    fun setTheme(theme: VideoTheme?) {
        loading.indeterminateTintList = ColorStateList.valueOf(BadgeColors.badgeTextColor(theme))
        seekBar.progressTintList = ColorStateList.valueOf(BadgeColors.badgeShadowColor(theme))
        seekBar.progressBackgroundTintList = ColorStateList.valueOf(BadgeColors.badgeBackgroundColor(theme))
        seekBar.secondaryProgressTintList = ColorStateList.valueOf(BadgeColors.badgeBorderColor(theme))

        progressBar.progressTintList = ColorStateList.valueOf(BadgeColors.badgeShadowColor(theme))
        progressBar.progressBackgroundTintList = ColorStateList.valueOf(BadgeColors.badgeBackgroundColor(theme))
        progressBar.secondaryProgressTintList = ColorStateList.valueOf(BadgeColors.badgeBorderColor(theme))
        progressBar.thumbTintList = ColorStateList.valueOf(BadgeColors.badgeIconColor(theme))
    }

    /**
     * Removing the animator listeners keeps its end callback from starting an automatic play-next
     * after the overlay is hidden.
     */
    fun hidePlayNextOverlay() {
        playNextPb.clearAnimation()
        playNextAnimator?.removeAllListeners()
        playNextPb.isVisible = false
        tvCancel.visibility = View.INVISIBLE
    }

    fun hideAllControls(){
        volumeButton.visibility = View.INVISIBLE
        playButton.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
        seekBar.visibility = View.INVISIBLE
        time.visibility = View.INVISIBLE
        timeCurrent.visibility = View.INVISIBLE

    }

    /**
     * Arms the one-shot replay and shows the play button so it can be tapped.
     */
    fun markSingleVideo(){
        hasOneVideo = true
        playButton.visibility = View.VISIBLE
    }

    /**
     * Hides the bar controls and starts the up-next progress fill. A null seconds leaves the
     * progress bar visible with the cancel button hidden and no timer. Otherwise the fill runs for
     * seconds * 1000 ms and its end requests play-next with source AUTO.
     */
    fun startPlayNextCountdown(seconds: Int?) {
        volumeButton.visibility = View.INVISIBLE
        volumeButton.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
        seekBar.visibility = View.INVISIBLE
        time.visibility = View.INVISIBLE
        timeCurrent.visibility = View.INVISIBLE

        tvCancel.visibility = View.VISIBLE
        playNextPb.isVisible = true
        tvCancel.isVisible = true
        if (seconds == null) {
            tvCancel.visibility = View.INVISIBLE
        } else {
            // Any earlier animator's listeners are removed first so only the new countdown can
            // trigger play-next.
            playNextPb.clearAnimation()
            playNextAnimator?.removeAllListeners()
            playNextAnimator = ObjectAnimator.ofInt(playNextPb, "progress", 0, 100).apply {
                this.duration = seconds.toLong() * 1000
                interpolator = DecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        playNextListener?.onPlayNextClick(PlayNextSource.AUTO)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
                start()
            }
        }
    }

    /**
     * Shows the up-next overlay over the video. A countdown of zero or less, with a listener set,
     * skips the overlay and requests play-next right away. Root touches are detached while the
     * overlay is up; the cancel and repeat buttons restore them.
     */
    fun showPlayNextOverlay(coverSize: Size, glideRequestManager: RequestManager, requestOptions: com.bumptech.glide.request.RequestOptions, coverUrl: String?, description: String?, publisherName: String?, autoPlay: Boolean, seconds: Int?, isCorner: Boolean) {
        if (seconds != null && seconds <= 0 && playNextListener != null) {
            playNextListener?.onPlayNextClick(PlayNextSource.AUTO)
            return
        }
        // Stored before layout so updateAutoPlayNextLayout can re-apply it.
        this.descriptionText = description ?: ""
        autoPlayNextView.isVisible = true
        tvRepeatPlay.isVisible = true
        blackTransparentBackground.isVisible = true
        mRootView.setOnTouchListener(null)

        volumeButton.visibility = View.INVISIBLE
        volumeButton.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
        seekBar.visibility = View.INVISIBLE
        time.visibility = View.INVISIBLE
        timeCurrent.visibility = View.INVISIBLE

        imageNextCover.apply {
            val imageParam = layoutParams
            imageParam.height = coverSize.height
            imageParam.width = coverSize.width
            layoutParams = imageParam
        }

        // Kept as the base size that updateCancelButtonLayout scales in corner mode.
        coverWidth = coverSize.width
        coverHeight = coverSize.height

        // Without a cover url the placeholder is shown; otherwise the cover is centre-cropped with
        // 4 dp rounded corners.
        if (coverUrl.isNullOrEmpty()) {
            glideRequestManager.clear(imageNextCover)
            imageNextCover.setImageDrawable(requestOptions.getPlaceholderDrawable())
        } else {
            val rectRequestOptions = requestOptions
                    .transforms(com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            com.bumptech.glide.load.resource.bitmap.RoundedCorners(DimensionUtil.dpToPx(context, 4)))
            glideRequestManager.load(coverUrl).apply(rectRequestOptions).into(imageNextCover)
        }
        // The overlay was made visible above, so this call passes its visibility check.
        updateAutoPlayNextLayout(isCorner)
        updateCancelButtonLayout(isCorner)
        if (description != null && description.isNotEmpty()) {
            tvDescription.text = description
            tvDescription.isVisible = true
        } else {
            tvDescription.isVisible = false
        }

        if (publisherName != null && publisherName.isNotEmpty()) {
            tvPublisherName.text = publisherName
            tvPublisherName.isVisible = true
        } else {
            tvPublisherName.isVisible = false
        }

        // Tapping the cover or description stops the countdown from firing and requests play-next
        // from the thumbnail.
        imagePlayNext.setOnClickListener {
            playNextPb.clearAnimation()
            playNextAnimator?.removeAllListeners()
            playNextListener?.onPlayNextClick(PlayNextSource.BUTTON_THUMBNAIL)
        }
        tvDescription.setOnClickListener {
            playNextPb.clearAnimation()
            playNextAnimator?.removeAllListeners()
            playNextListener?.onPlayNextClick(PlayNextSource.BUTTON_THUMBNAIL)
        }

        tvCancel.isVisible = true
        // Cancel stops the auto-advance, hides the progress and itself, and restores root tap
        // handling; the overlay itself stays up.
        tvCancel.setOnClickListener {
            playNextListener?.onCancelPlayNext()
            playNextPb.clearAnimation()
            playNextAnimator?.removeAllListeners()
            playNextPb.isVisible = false
            it.visibility = View.INVISIBLE
            mRootView.setOnTouchListener(rootTouchListener)
        }
        // Repeat stops the auto-advance and restores root taps before asking the host to replay.
        tvRepeatPlay.setOnClickListener {
            playNextPb.clearAnimation()
            playNextAnimator?.removeAllListeners()
            mRootView.setOnTouchListener(rootTouchListener)
            playNextListener?.onReplayClick()
        }

        // The countdown runs only when autoplay is on and a duration is given; otherwise the
        // cancel button is hidden since there is nothing to cancel.
        if (autoPlay && seconds != null) {
            playNextPb.isVisible = true
            playNextPb.clearAnimation()
            playNextAnimator?.removeAllListeners()
            playNextAnimator = ObjectAnimator.ofInt(playNextPb, "progress", 0, 100).apply {
                this.duration = seconds.toLong() * 1000
                interpolator = DecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        playNextListener?.onPlayNextClick(PlayNextSource.AUTO)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
                start()
            }
        } else {
            tvCancel.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the controls in the form the player state calls for; it is skipped during the ad
     * countdown and when no controller is attached.
     */
    private fun updatePlaybackState() {
        if (countdownActive) return
        val controller = zaloVideoPlayer ?: return
        val player = controller.player ?: return
        // States 2 and 1, and playing, show the controls with auto-hide; state 4 and any other
        // state pin them.
        if (player.playbackState == 2 || player.playbackState == 1) {
            showControlsAndScheduleHide()
        } else if (player.playbackState == 4) {
            showControlsPinned()
        } else if (player.isPlaying) {
            showControlsAndScheduleHide()
        } else {
            showControlsPinned()
        }
    }

    /**
     * Shows the controls with no auto-hide. Clearing hideAt keeps onAttachedToWindow from
     * re-posting a stale hide.
     */
    private fun showControlsPinned() {
        setPlayBackVisible(true)
        refreshControls()
        removeCallbacks(hideTask)
        hideAt = -1L
    }

    private fun showControlsAndScheduleHide() {
        setPlayBackVisible(true)
        refreshControls()
        scheduleHide()
    }

    /**
     * Leaves hideAt unchanged; onAttachedToWindow sees a past deadline and simply hides again.
     */
    private fun hideControlsNow() {
        setPlayBackVisible(false)
        refreshControls()
        removeCallbacks(hideTask)
    }

    /**
     * Records the deadline even when detached, so onAttachedToWindow can post the remaining time
     * later; for example, reattaching 1000 ms after scheduling posts the hide in 2000 ms.
     */
    private fun scheduleHide() {
        val timeout = 3000L
        hideAt = SystemClock.uptimeMillis() + timeout
        removeCallbacks(hideTask)
        if (attached) postDelayed(hideTask, timeout)
    }

    /**
     * On attach, controls are pinned while the player is not prepared. Otherwise a recorded
     * deadline is honoured: hide at once if it has passed, else post the hide for the time left.
     * The refresh then restarts the progress ticker.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        val player = zaloVideoPlayer?.player
        if (player != null && !player.isPrepared) {
            showControlsPinned()
        } else if (hideAt > 0L) {
            val delay = hideAt - SystemClock.uptimeMillis()
            if (delay <= 0L) {
                hideControlsNow()
            } else {
                postDelayed(hideTask, delay)
            }
        }
        refreshControls()
    }

    /**
     * Only sets the icon and click handler; the button stays invisible here, and
     * setPlayBackVisible decides when it shows.
     */
    fun updatePlayNextButton(isHaveNextVideo: Boolean) {
        if (isHaveNextVideo) {
            playNext.setImageResource(R.drawable.ic_play_next)
            playNext.visibility = View.INVISIBLE
            playNext.setOnClickListener {
                playNextListener?.onPlayNextClick(PlayNextSource.BUTTON_NEXT)
            }
        } else {
            playNext.setImageResource(0)
            playNext.visibility = View.INVISIBLE
        }
    }

    /**
     * Same as updatePlayNextButton for the previous button: icon and handler only, with visibility
     * left to setPlayBackVisible.
     */
    fun updatePlayPreviousButton(isHaveNextVideo: Boolean) {
        if (isHaveNextVideo) {
            playPrevious.visibility = View.INVISIBLE
            playPrevious.setOnClickListener {
                playNextListener?.onPlayPreviousClick()
            }
            playPrevious.setImageResource(R.drawable.ic_play_previous)
        } else {
            playPrevious.setImageResource(0)
            playPrevious.visibility = View.INVISIBLE
        }
    }

    /**
     * Stops both posted tasks and the countdown. hideAt is kept so a later attach can resume the
     * auto-hide.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        removeCallbacks(progressTask)
        removeCallbacks(hideTask)
        countdownSubscription?.dispose()
        countdownActive = false
        countdown.isVisible = false
    }

    /**
     * Each step checks attachment itself; the play icon and seek-bar enabling also need the
     * controls to be visible.
     */
    private fun refreshControls() {
        updatePlayButtonIcon()
        refreshProgress()
        updateSeekBarEnabled()
        updateVolumeIcon()
    }

    private fun updatePlayButtonIcon() {
        if (!isPlaybackVisible || !attached) return
        val isPlaying = zaloVideoPlayer?.player?.isPlaying ?: false
        val imageRes = if (isPlaying) {
            R.drawable.ic_pause_video_detail
        } else {
            R.drawable.ic_play_video_detail
        }
        playButton.setImageResource(imageRes)
    }

    private fun updateVolumeIcon() {
        if (!attached) return
        val isMuted = zaloVideoPlayer?.player?.isMuted ?: false
        val imageRes = if (!isMuted) {
            R.drawable.video_audio_icon_normal
        } else {
            R.drawable.video_audio_mute_icon_normal
        }
        volumeButton.setImageResource(imageRes)
    }

    /**
     * Live streams cannot be scrubbed, so the draggable bar is disabled for them.
     */
    private fun updateSeekBarEnabled() {
        if (!isPlaybackVisible || !attached) return
        progressBar.isEnabled = zaloVideoPlayer?.player?.streamType != Player.StreamType.LIVE
    }

    /**
     * Updates progress only in playback state 3. When the controls are visible it updates the time
     * labels and draggable bar; otherwise it updates the thin bar. The draggable thumb and current
     * time are skipped while seeking. It then reposts itself. Outside state 3 it only writes
     * placeholder text for live streams.
     */
    private fun refreshProgress() {
        if (!attached) return
        if (zaloVideoPlayer?.player?.playbackState == 3) {
            val duration = zaloVideoPlayer?.player?.duration ?: 0L
            val currentPosition = zaloVideoPlayer?.player?.currentPosition ?: 0L
            val bufferedPosition = zaloVideoPlayer?.player?.bufferedPosition ?: 0L

            if (isPlaybackVisible) {
                // A negative duration shows the placeholder text instead of a time.
                if (duration < 0L) {
                    time.setText(R.string.video_time)
                } else {
                    when (timeMode) {
                        TimeMode.TOTAL -> time.text = formatTime(duration)
                        TimeMode.REVERSE -> time.text = "-" + formatTime(duration - currentPosition)
                    }
                }
                if (!seeking) {
                    timeCurrent.text = formatTime(currentPosition)
                    progressBar.progress = PlayerProgress.progressFromPosition(zaloVideoPlayer, currentPosition)
                }
                progressBar.secondaryProgress = PlayerProgress.progressFromPosition(zaloVideoPlayer, bufferedPosition)
            } else {
                seekBar.progress = PlayerProgress.progressFromPosition(zaloVideoPlayer, currentPosition)
                seekBar.secondaryProgress = PlayerProgress.progressFromPosition(zaloVideoPlayer, bufferedPosition)
            }
            // Removing first keeps one ticker running, however many callers trigger a refresh.
            removeCallbacks(progressTask)
            // The state is read again here; only states 3 and 2 keep the ticker going.
            val playbackState = zaloVideoPlayer?.player?.playbackState ?: 1
            if (playbackState != 3 && playbackState != 2) {
                return
            }
            // Aim the next refresh at the next whole second of playback
            var delayMs = 1000L
            // Applies only while playing. At position 12300 the next refresh is in 700
            // ms; at 12900 it would be 100 ms, which is under 200, so it becomes 1100 ms.
            if (zaloVideoPlayer?.player?.isPlaying == true) {
                delayMs -= currentPosition % 1000
                if (delayMs < 200) {
                    delayMs += 1000
                }
            }
            postDelayed(progressTask, delayMs)
            return
        }
        if (zaloVideoPlayer?.player?.streamType == Player.StreamType.LIVE) {
            seekBar.progress = 0
            time.setText(R.string.video_time)
            timeCurrent.setText(R.string.video_time)
        }
    }

    /**
     * Disallows parent interception from down to up so a scrolling parent cannot take over the
     * drag; the bar still gets every event and the touch is always consumed.
     */
    private object SeekBarTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            v.onTouchEvent(event)
            return true
        }
    }

    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Polls the player every 500 ms on the main thread and rounds the time left to the nearest
     * second: with countdownTime 10000, position 7600 gives (2400 + 500) / 1000 = 2, and position
     * 9600 gives 900 / 1000 = 0. Values above 3 keep polling without showing anything. Values 3 to
     * 1 hide the controls once and show the badge. Zero or less hides the badge and disposes the
     * subscription.
     */
    private fun startCountdown() {
        countdownSubscription?.dispose()
        countdownSubscription = io.reactivex.Observable.interval(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    val player = zaloVideoPlayer?.player
                    val currentPosition = player?.currentPosition ?: 0L
                    val timeRemaining = (countdownTime - currentPosition + 500) / 1000
                    if (timeRemaining !in 1L..3) {
                        if (timeRemaining <= 0) {
                            countdownActive = false
                            countdown.isVisible = false
                            countdownSubscription?.dispose()
                        }
                        return@Consumer
                    }
                    if (!countdownActive) {
                        setPlayBackVisible(false)
                    }
                    countdownActive = true
                    countdown.isVisible = true
                    countdown.text = context.getString(R.string.video_ads_show_countdown, timeRemaining)
                }, ErrorConsumer())
    }

    /**
     * Central visibility switch for the control overlay, run by every show and hide path.
     */
    private fun setPlayBackVisible(isVisible: Boolean) {
        playback.isVisible = isVisible
        // The thin bar appears only when the controls are hidden and the stream is not live.
        seekBar.isVisible = zaloVideoPlayer?.player?.streamType != Player.StreamType.LIVE && !isVisible

        // Play, previous and next appear only with visible controls in state 3 or with an error
        // showing. An error always shows them so play can act as retry; otherwise live streams
        // hide them.
        if (isVisible && (zaloVideoPlayer?.player?.playbackState == 3 || error.isVisible)) {
            if (!error.isVisible) {
                if (zaloVideoPlayer?.player?.streamType == Player.StreamType.LIVE) {
                    playButton.visibility = View.INVISIBLE
                    playPrevious.visibility = View.INVISIBLE
                    playNext.visibility = View.INVISIBLE
                } else {
                    playButton.visibility = View.VISIBLE
                    playPrevious.visibility = View.VISIBLE
                    playNext.visibility = View.VISIBLE
                }
            } else {
                playButton.visibility = View.VISIBLE
                playPrevious.visibility = View.VISIBLE
                playNext.visibility = View.VISIBLE
            }
        } else {
            playButton.visibility = View.INVISIBLE
            playPrevious.visibility = View.INVISIBLE
            playNext.visibility = View.INVISIBLE
        }

        // The live badge replaces the progress bar and times whenever the controller is neither
        // preparing nor loading and the stream type is not NORMAL. This includes the case with no
        // controller, where the stream type is null.
        val showLiveView = if (zaloVideoPlayer?.isPreparing == true || zaloVideoPlayer?.isLoading == true) {
            false
        } else {
            zaloVideoPlayer?.player?.streamType != Player.StreamType.NORMAL
        }

        if (showLiveView) {
            progressBar.visibility = View.INVISIBLE
            time.visibility = View.INVISIBLE
            timeCurrent.visibility = View.INVISIBLE
            liveView.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.VISIBLE
            time.visibility = View.VISIBLE
            timeCurrent.visibility = View.VISIBLE
            liveView.visibility = View.GONE
        }

        // The host is notified on every call, even when visibility did not change.
        if (isVisible) {
            playbackListener?.onControlsShown()
        } else {
            playbackListener?.onControlsHidden()
        }

        // With hidden controls, the volume button stays, on its background, only while the player
        // is muted.
        if (isVisible) {
            volumeButton.isVisible = true
            volumeButtonBg.isVisible = false
        } else if (zaloVideoPlayer?.player?.isMuted == true) {
            volumeButton.isVisible = true
            volumeButtonBg.isVisible = true
        } else {
            volumeButton.isVisible = false
            volumeButtonBg.isVisible = false
        }
    }

    /**
     * Reads the playback container's visibility, so it tracks setPlayBackVisible rather than a
     * separate flag.
     */
    private val isPlaybackVisible: Boolean get() = playback.isVisible

    /**
     * Formats a millisecond position as mm:ss, or h:mm:ss once an hour is reached. That one
     * sentinel value is treated as 0. For example, 65000 gives "01:05" and 3725000 gives
     * "1:02:05".
     */
    private fun formatTime(timeMs: Long): String {
        val totalSeconds = (if (timeMs == -9223372036854775807L) 0L else timeMs) / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        formatBuilder.setLength(0)
        return if (hours > 0)
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        else
            formatter.format("%02d:%02d", minutes, seconds).toString()
    }

    /**
     * Host callbacks for mute toggling (onPlay on mute, onPause2 on unmute) and for every change
     * to control visibility.
     */
    interface PlaybackListener {
        fun onPlay()
        fun onPause2()
        fun onControlsShown()
        fun onControlsHidden()
    }

    interface FullScreenListener {
        /**
         * Receives the current media, whether the player was active, and the frame taken from the
         * video view.
         */
        fun onFullScreenClick(media: Any?, vidIsActive: Boolean, frame: Bitmap?)
    }

    interface ReportListener {
        fun onReportClick()
    }

    /**
     * Host actions from the up-next overlay, the previous and next buttons, back, cancel and error
     * retry.
     */
    interface PlayNextListener {
        fun onPlayPreviousClick()
        fun onPlayNextClick(source: PlayNextSource)
        fun onReplayClick()
        fun onBackClick()
        fun onCancelPlayNext()
        fun onRetryClick()
    }

    /**
     * Whether the total time shows the full duration or the remaining time with a minus sign.
     */
    enum class TimeMode {
        REVERSE,
        TOTAL,
    }

    /**
     * Which path requested play-next: the next button, the up-next cover or description, or the
     * countdown ending.
     */
    enum class PlayNextSource {
        BUTTON_NEXT,
        BUTTON_THUMBNAIL,
        AUTO
    }

    /**
     * Turns player events into control, spinner, error and thumbnail changes; it runs through the
     * view's own methods, so attachment and countdown checks still apply.
     */
    private inner class PlayerCallback : PlayerListener() {

        /**
         * Hides the spinner on every change. States 2 and 1 without an error arm a 1 s check that
         * shows the spinner and hides the controls only if the player is still in state 2 with no
         * error, so short buffering causes no flicker.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            loading.visibility = View.GONE
            if (2 == playbackState || 1 == playbackState) {
                if(error.visibility == View.GONE){
                        postDelayed(object : Runnable {
                            override fun run() {
                                if (zaloVideoPlayer?.player?.playbackState == 2 && error.visibility == View.GONE) {
                                    loading.visibility = View.VISIBLE
                                    hideControlsNow()
                                }
                            }
                        }, 1000)
                }

            }

            // State 4 pins the controls. State 3 while paused pins them; while playing it hides
            // them, unless a drag just ended, in which case they are shown with auto-hide. States
            // -1 and 1 hide them unless an error is showing.
            when (playbackState) {
                4 -> {
                    showControlsPinned()
                }
                3 -> {
                    if (playWhenReady) {
                        if (seekPending) {
                            seekPending = false
                            updatePlaybackState()
                        } else {
                            hideControlsNow()
                        }
                    } else {
                        showControlsPinned()
                    }
                }
                -1,
                1 -> {
                    if (error.visibility == View.GONE) {
                        hideControlsNow()
                    }
                }
                else -> {

                }
            }

            // Keeps the play icon current and restarts the progress ticker for the new state.
            updatePlayButtonIcon()
            refreshProgress()
        }

        /**
         * Shows the error text with pinned controls, so the play button is available as retry.
         */
        override fun onPlayerError(error: Exception, retryCount: Int) {
            this@ZaloVideoDetailView.error.visibility = View.VISIBLE
            showControlsPinned()
        }

        override fun onSeek() {
            refreshProgress()
        }

        /**
         * The thumbnail covers the surface until the first frame is drawn.
         */
        override fun onRenderedFirstFrame() {
            mThumbView.isVisible = false
        }

    }

}
