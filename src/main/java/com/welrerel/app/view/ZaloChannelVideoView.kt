/*
 * Shows a video with a thumbnail, playback overlay, loading spinner and error label, driven by the
 * VideoPlayerController given to setZaloVideoPlayer. Assigning a controller moves
 * ChannelPlayerListener onto the new player and replays its current state. From then on, player
 * events toggle the overlay, thumbnail, spinner and error label. Unlike ZaloAutoPlayVideoView,
 * this view has no seek bar, so it keeps no progress timer and no attach state.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoRatioController
import com.quadeno.zalo.zmediaplayer.PlayerListener
import com.quadeno.zalo.zmediaplayer.ui.VideoView

class ZaloChannelVideoView : FrameLayout, VideoRatioController {

    private val videoViewProp = bindView<VideoView>(R.id.video_vv)
    private val thumbViewProp = bindView<ImageView>(R.id.video_iv_thumb)
    private val playbackProp = bindView<View>(R.id.playback)
    private val errorProp = bindView<TextView>(R.id.error)
    private val loadingProp = bindView<ProgressBar>(R.id.loading)

    /**
     * With internal visibility, code in the same module can reach these child views directly.
     */
    internal val mVideoView by videoViewProp
    internal val mThumbView by thumbViewProp
    internal val playback by playbackProp
    internal val error by errorProp
    internal val loading by loadingProp

    /**
     * The controller handoff matches ZaloAutoPlayVideoView: the same controller is ignored,
     * channelListener is removed from the old player, the new player's current state is replayed
     * into it, and only then is it registered.
     */
    private var videoPlayer: VideoPlayerController? = null
        set(value) {
            if (field === value) return
            field?.player?.removeEventListener(channelListener)
            field = value
            if (value == null) {
                mVideoView.player = null
            } else {
                mVideoView.player = value.player
                channelListener.onPlayerStateChanged(
                    value.player.isPlaying,
                    value.player.getPlaybackState()
                )
                value.player.setEventListener(channelListener)
            }
        }

    private val channelListener =
        ChannelPlayerListener()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
    }

    /**
     * Clears keepScreenOn on this view; with no seek bar, nothing else needs setting up after
     * inflation.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        this.keepScreenOn = false
    }

    override fun getZaloVideoPlayer(): VideoPlayerController? = videoPlayer

    override fun setZaloVideoPlayer(player: VideoPlayerController?) {
        videoPlayer = player
    }

    override fun getRatio(): Float = mVideoView.videoRatio

    override fun setRatio(ratio: Float) {
        mVideoView.videoRatio = ratio
    }

    /**
     * Passes the mode to the VideoView. Mode 3 also stretches the thumbnail with FIT_XY; any other
     * mode leaves the thumbnail's scale type as it was.
     */
    fun setResizeMode(resizeMode: Int) {
        mVideoView.resizeMode = resizeMode
        if (resizeMode == 3) {
            mThumbView.scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    /**
     * A null or empty URL clears the Glide request on the thumbnail and shows the placeholder
     * drawable from requestOptions instead.
     */
    fun loadThumb(url: String?, requestManager: RequestManager, requestOptions: RequestOptions) {
        if (url.isNullOrEmpty()) {
            requestManager.clear(mThumbView)
            mThumbView.setImageDrawable(requestOptions.getPlaceholderDrawable())
        } else {
            requestManager.load(url).apply(requestOptions).into(mThumbView)
        }
    }

    fun hideThumb() {
        mThumbView.visibility = View.GONE
    }

    /**
     * Only the overlay is toggled; there is no seek bar to swap with.
     */
    private fun setPlayBackVisible(visible: Boolean) {
        playback.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private inner class ChannelPlayerListener : PlayerListener() {
        override fun onRenderedFirstFrame() {
            mThumbView.visibility = View.GONE
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // The spinner is hidden on every change. It is shown after one second only if the
            // player is still in state 1 or 2 and no error label is visible then.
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

            // States 2, 1 and -1 hide the overlay unless an error is shown. State 3 shows it only
            // when playWhenReady is false, state 4 shows it, and any other state leaves it as it
            // is.
            when (playbackState) {
                2, 1, -1 -> {
                    if (error.visibility == View.GONE) {
                        setPlayBackVisible(false)
                    }
                }
                3 -> {
                    setPlayBackVisible(!playWhenReady)
                }
                4 -> {
                    setPlayBackVisible(true)
                }
            }
        }

        /**
         * The visible error label stops later changes to states 2, 1 or -1 from hiding the
         * overlay, and it blocks the delayed spinner.
         */
        override fun onPlayerError(e: Exception?, type: Int) {
            error.visibility = View.VISIBLE
            setPlayBackVisible(true)
        }

        /**
         * Position jumps need no handling, since this view shows no progress.
         */
        override fun onPositionDiscontinuity() {}
    }
}
