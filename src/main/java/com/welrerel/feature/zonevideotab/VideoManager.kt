/*
 * Wraps a VideoPlayerController so that one video plays at a time inside list rows. playVideo
 * first detaches the player view from its previous place. It then starts the new VideoPlayData in
 * the controller and inflates a fresh player view into the row's container. The cover thumbnail is
 * shown unless the same video body was already the controller's current media. stop, release and
 * setPlaying forward to the controller, and the read-only properties query it on every access.
 */
package com.welrerel.feature.zonevideotab

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.theme.VideoTheme
import com.welrerel.app.view.ZaloAutoPlayVideoView
import com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.setting.VideoSetting

class VideoManager(
        placeholderVideo: Drawable,
        private val player: com.welrerel.app.player.VideoPlayerController,
        private val glide: com.bumptech.glide.RequestManager
) {
    private val videoRequestOptions: com.bumptech.glide.request.RequestOptions

    init {
        // Placeholder and centering applied when attachPlayerView loads the cover thumbnail.
        videoRequestOptions = com.bumptech.glide.request.RequestOptions().placeholder(placeholderVideo).centerInside()
    }

    val isPlaying: Boolean get() = player.isPlayerActive()
    /**
     * Returns the controller's isCompleted flag.
     */
    val isReady: Boolean get() = player.isCompleted
    val currentVideo: Any? get() = player.currentMedia
    val isFullscreen: Boolean get() = player.player.isFullscreen()

    fun setPlaying(playing: Boolean) {
        if (playing) {
            player.player.start()
        } else {
            player.player.pause()
        }
    }

    fun playVideo(videoItemViewHolder: VideoViewHolder, videoFormat: VideoSetting.Format, muteText: String, position: Long, theme: VideoTheme) {
        // This runs before the item check, so the old view is detached even when the holder has no
        // item and the call returns early.
        stopPlayback()

        val videoItem = videoItemViewHolder.item ?: return
        // This is read before player.playVideo runs, and is compared below with the new body to
        // decide whether the thumbnail is needed.
        val currentVideo = currentVideo

        val video = VideoPlayData(videoItem.videoContent.body, videoItem.index, videoItem.videoContent.serverIndex)

        player.playVideo(videoItemViewHolder.container.context, video, false, videoFormat)
        // The thumbnail is skipped when the same video was already playing
        attachPlayerView(videoItemViewHolder.container, currentVideo is VideoPlayData && videoItem.videoContent.body == currentVideo.contentVideo, videoItem.coverUrl ?: "", muteText, position, theme)
    }

    fun stop() {
        stopPlayback()
        player.stop()
    }

    fun hasListener(eventListener: VideoPlayerListener) = player.hasListener(eventListener)
    fun setListener(eventListener: VideoPlayerListener) = player.setListener(eventListener)

    /**
     * With force false the view stays attached. In both cases the player is paused and its
     * listener cleared, so the previous listener stops getting callbacks.
     */
    fun release(force: Boolean) {
        if (force) stopPlayback()
        player.pause(false)
        player.setListener(null)
    }

    private fun attachPlayerView(parent: ViewGroup, isCurrent: Boolean, cover: String, title: String, position: Long, theme: VideoTheme) {
        // A container that already has a child is left as is, so repeated calls never stack player
        // views in one row.
        if (parent.childCount > 0) return

        // If the inflated view is not a ZaloAutoPlayVideoView, nothing is added.
        val playerView = player.inflatePlayerView(R.layout.video_layout_auto_play, parent) as? ZaloAutoPlayVideoView ?: return

        if (isCurrent) {
            playerView.hideThumb()
        } else {
            playerView.loadThumb(cover, glide, videoRequestOptions)
        }

        playerView.showMuteLabel(title, position)
        playerView.setTheme(theme)

        parent.addView(playerView, MATCH_PARENT, MATCH_PARENT)
    }

    private fun stopPlayback() {
        player.detachView()
    }
}
