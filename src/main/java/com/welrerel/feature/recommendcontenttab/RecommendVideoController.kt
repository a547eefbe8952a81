/*
 * Plays either a regular video or a native video ad inside a list item's container by driving one
 * shared VideoPlayerController. Each bind first detaches the current player view, records the new
 * container, starts playback, then inflates and adds a player view. The container is shared state
 * and is cleared whenever the view is detached. Before starting, each bind saves the previous
 * media so that, when the same media is bound again, the thumbnail is hidden instead of reloaded.
 * release pauses the player, and stop stops it, once the view is no longer needed.
 */
package com.welrerel.feature.recommendcontenttab

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.view.ZaloAdsVideoView
import com.welrerel.app.view.ZaloAutoPlayVideoView
import com.welrerel.feature.zonecontenttab.viewholder.AdsNativeVideoViewHolder
import com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder
import com.welrerel.repository.model.VideoAdsPlayData
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.setting.VideoSetting

class RecommendVideoController(
        placeholderVideo: Drawable,
        private val player: VideoPlayerController,
        private val glide: RequestManager,
        private val playbackListener: ZaloAdsVideoView.PlaybackListener
) {
    /**
     * Built once and reused by both the video and the ad view, so each thumbnail gets the same
     * placeholder and centerInside scaling.
     */
    private val videoRequestOptions = RequestOptions().placeholder(placeholderVideo).centerInside()
    /**
     * The container of the holder bound most recently. It is null after removeVideoView, and while
     * it is null the add*View methods do nothing.
     */
    private var container: ViewGroup? = null

    val isPlaying: Boolean
        get(){
            return player.isPlayerActive()
        }

    fun setAudioEnabled(enabled: Boolean) {
        if (enabled) {
            player.player.setMuted(false)
        } else {
            player.player.setMuted(true)
        }
    }

    val isBuffering: Boolean
        get(){
            return player.player.isBuffering
        }

    val playData: Any?
        get(){
            return player.currentMedia
        }

    val isAudioEnabled: Boolean
        get(){
            return !player.player.isMuted()
        }

    /**
     * If the holder has no item, the container is still recorded but nothing is played or added.
     * previous is read before playVideo so it still holds the old media. For example, rebinding
     * the same video body gives isSameMedia true and hides the thumbnail.
     */
    fun bindVideoItem(videoItemViewHolder: VideoViewHolder, videoFormat: VideoSetting.Format, muteText: String, time: Long) {
        removeVideoView()
        container = videoItemViewHolder.container
        val videoItem = videoItemViewHolder.item
        if (videoItem != null) {
            val previous = playData
            player.playVideo(videoItemViewHolder.container.context, VideoPlayData(videoItem.videoContent.body, videoItem.index, videoItem.videoContent.serverIndex), false, videoFormat)
            // A null coverUrl is passed on as an empty string.
            addAutoPlayView(previous is VideoPlayData && videoItem.videoContent.body == previous.contentVideo, videoItem.coverUrl ?: "", muteText, time)
        }
    }

    fun bindAdsVideoItem(adsNativeVideoItemViewHolder: AdsNativeVideoViewHolder, playWhenReady: Boolean, muteText: String, time: Long) {
        removeVideoView()
        container = adsNativeVideoItemViewHolder.videoContainer
        val videoItem = adsNativeVideoItemViewHolder.adsVideoItem
        if (videoItem != null) {
            val previous = playData
            // When ads() returns null, no ad is played and no view is added.
            videoItem.ads()?.let {
                player.playAd(adsNativeVideoItemViewHolder.videoContainer.context, VideoAdsPlayData(it, videoItem.tag, videoItem.index), playWhenReady)
                // Ads are matched by reference (===), while regular videos above are matched by
                // equal body values.
                addAdsView(previous is VideoAdsPlayData && it === previous.adsVideo, it.adsLandscapeCoverUrl, muteText, time)
            }
        }
    }

    fun setListener(eventListener: VideoPlayerListener) {
        player.setListener(eventListener)
    }

    fun isListener(eventListener: VideoPlayerListener): Boolean {
        return player.hasListener(eventListener)
    }

    /**
     * Only a true argument also detaches the view and clears the container. The player is paused
     * and its listener removed in either case.
     */
    fun release(requestFocus: Boolean) {
        if (requestFocus) {
            removeVideoView()
        }
        player.pause(false)
        player.setListener(null)
    }

    private fun addAutoPlayView(isSameMedia: Boolean, thumbUrl: String, muteText: String, time: Long) {
        val container = container
        if (container != null) {
            // If the container already has any child, nothing is inflated, so a bind never stacks
            // a second view into a filled container.
            if (container.childCount > 0) return

            val child = player.inflatePlayerView(R.layout.video_layout_auto_play, container)
            // An inflated view of any other type is discarded and not added.
            if (child is ZaloAutoPlayVideoView) {
                child.apply {
                    if (isSameMedia) {
                        hideThumb()
                    } else {
                        loadThumb(thumbUrl, glide, videoRequestOptions)
                    }
                    showMuteLabel(muteText, time)
                }
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                container.addView(child, params)
            }
        }
    }

    private fun addAdsView(isSameMedia: Boolean, thumbUrl: String, muteText: String, time: Long) {
        val container = container
        if (container != null) {
            if (container.childCount > 0) return

            val child = player.inflatePlayerView(R.layout.video_layout_ads, container)
            if (child is ZaloAdsVideoView) {
                child.apply {
                    if (isSameMedia) {
                        hideThumbnail()
                    } else {
                        loadThumbnail(thumbUrl, glide, videoRequestOptions)
                    }
                    showMuteLabel(muteText, time)
                    // Only the ad view gets the playback listener passed to the constructor.
                    setPlaybackListener(playbackListener)
                }
                container.addView(child, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    /**
     * The view is detached before the container reference is dropped, so later add calls find no
     * container until the next bind sets one.
     */
    private fun removeVideoView() {
        player.detachView()
        container = null
    }

    /**
     * Unlike release, this always detaches the view first and then stops the player instead of
     * pausing it.
     */
    fun stop() {
        removeVideoView()
        player.stop()
    }
}
