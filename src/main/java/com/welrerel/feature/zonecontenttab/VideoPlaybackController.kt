/*
 * Drives one shared video player for list cells. Each bind call detaches the player's current
 * view, starts the item's video or ad, and inflates a player view into the cell's container.
 * Before starting playback it records the player's current media, so a cell rebound to the media
 * that was already current hides its thumbnail instead of loading it. Ad views also get the
 * injected playback listener. stopPlayback and clearPlayer tear the player down, while the
 * remaining members read or switch its active, prepared and fullscreen state.
 */
package com.welrerel.feature.zonecontenttab

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.theme.VideoTheme
import com.welrerel.app.view.ZaloAdsVideoView
import com.welrerel.app.view.ZaloAutoPlayVideoView
import com.welrerel.feature.zonecontenttab.viewholder.VideoViewHolder
import com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder as VideoItemViewHolder
import com.welrerel.repository.model.VideoAdsPlayData
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.setting.VideoSetting

class VideoPlaybackController(placeholderVideo: Drawable, private val player: VideoPlayerController,
                              private val glide: RequestManager, private val playbackListener: ZaloAdsVideoView.PlaybackListener) {

    val isPlaying: Boolean get() = player.isPlayerActive()

    fun isPrepared(): Boolean = player.player.isPrepared

    fun getCurrentVideo(): Any? = player.currentMedia

    val isFullscreen: Boolean get() = player.player.isFullscreen()

    fun setFullscreen(value: Boolean) {
        if (value) {
            player.player.enterFullscreen()
        } else {
            player.player.exitFullscreen()
        }
    }

    /**
     * Shared by video and ad thumbnail loads: it shows placeholderVideo while loading and scales
     * the image with centerInside.
     */
    private val videoRequestOptions = RequestOptions().placeholder(placeholderVideo).centerInside()

    fun bindVideoItem(videoItemViewHolder: VideoItemViewHolder,
                      format: VideoSetting.Format,
                      muteText: String,
                      duration: Long,
                      theme: VideoTheme) {
        stopActivePlayer()
        // If the holder has no item, only the detach happens and nothing is played.
        videoItemViewHolder.item?.let {
            // Read before playVideo, so the comparison below is against the media that was current
            // before this bind. Example: if that media was a VideoPlayData whose contentVideo
            // equals this item's body, the thumbnail is hidden.
            val currentMedia = player.currentMedia
            player.playVideo(videoItemViewHolder.videoContainer.context, VideoPlayData(it.videoContent.body, it.index, it.videoContent.serverIndex),
                    false, format)
            // A null coverUrl becomes an empty URL for the thumbnail load.
            attachAutoPlayView(videoItemViewHolder.videoContainer,
                    currentMedia is VideoPlayData && it.videoContent.body == currentMedia.contentVideo,
                    it.coverUrl ?: "", muteText, duration, theme)
        }
    }

    fun bindAdsVideoItem(adsNativeVideoItemViewHolder: VideoViewHolder,
                         isAds: Boolean,
                         muteText: String,
                         duration: Long,
                         theme: VideoTheme) {
        stopActivePlayer()
        val adsVideoItem = adsNativeVideoItemViewHolder.item
        // Nothing plays unless both the item and its ads object are present; the earlier detach
        // still happens either way.
        adsVideoItem?.let {
            val currentMedia = player.currentMedia
            val adsVideo = adsVideoItem.ads
            adsVideo?.let {
                player.playAd(adsNativeVideoItemViewHolder.videoContainer.context,
                        VideoAdsPlayData(it, adsVideoItem.tag, adsVideoItem.index), isAds)
                // Ads are matched by identity (===) against the previous ad, whereas videos
                // compare bodies with ==. An equal but distinct ad object therefore still loads
                // its thumbnail.
                attachAdsView(adsNativeVideoItemViewHolder.videoContainer,
                        currentMedia is VideoAdsPlayData && it === currentMedia.adsVideo,
                        it.adsLandscapeCoverUrl, muteText, duration, theme)
            }
        }
    }

    /**
     * Detaches the view first, then stops the player.
     */
    fun stopPlayback() {
        stopActivePlayer()
        player.stop()
    }

    fun addEventListener(eventListener: VideoPlayerListener): Boolean {
        return player.hasListener(eventListener)
    }

    fun removeEventListener(eventListener: VideoPlayerListener) {
        player.setListener(eventListener)
    }

    /**
     * With stopCurrent false the view stays attached. In both cases the player is paused and its
     * listener is cleared.
     */
    fun clearPlayer(stopCurrent: Boolean) {
        if (stopCurrent) {
            stopActivePlayer()
        }
        player.pause(false)
        player.setListener(null)
    }

    private fun attachAutoPlayView(container: ViewGroup,
                                   isAttached: Boolean,
                                   thumbnailUrl: String,
                                   muteText: String,
                                   duration: Long,
                                   theme: VideoTheme) {
        // Returns early when the container already holds a child. A rebind into a filled container
        // therefore neither inflates a second view nor updates the thumbnail, mute label or theme.
        if (container.childCount > 0) return
        val view = player.inflatePlayerView(R.layout.video_layout_auto_play, container)
        // If the inflated view is not a ZaloAutoPlayVideoView, nothing is added to the container.
        if (view is ZaloAutoPlayVideoView) {
            if (isAttached) {
                view.hideThumb()
            } else {
                view.loadThumb(thumbnailUrl, glide, videoRequestOptions)
            }
            view.showMuteLabel(muteText, duration)
            view.setTheme(theme)
            // A width and height of -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the player fills
            // the container.
            container.addView(view, -1, -1)
        }
    }

    private fun attachAdsView(container: ViewGroup,
                              isAttached: Boolean,
                              thumbnailUrl: String,
                              muteText: String,
                              duration: Long,
                              theme: VideoTheme) {
        if (container.childCount > 0) return
        val view = player.inflatePlayerView(R.layout.video_layout_ads, container)
        if (view is ZaloAdsVideoView) {
            if (isAttached) {
                view.hideThumbnail()
            } else {
                view.loadThumbnail(thumbnailUrl, glide, videoRequestOptions)
            }
            view.showMuteLabel(muteText, duration)
            // Only the ad view gets the playback listener; the auto-play view above does not.
            view.setPlaybackListener(playbackListener)
            view.setTheme(theme)
            container.addView(view, -1, -1)
        }
    }

    private fun stopActivePlayer() {
        player.detachView()
    }
}
