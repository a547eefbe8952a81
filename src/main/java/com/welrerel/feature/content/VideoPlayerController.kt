/*
 * Plays videos in one view holder's container at a time through a shared VideoPlayerManager. Each
 * play method first detaches the player view and forgets the old container. It then stores the new
 * container, starts playback and adds a player view unless the container already has children. The
 * thumbnail is hidden only if the media that was current before the call is the same video. The
 * auto-play path also shows a mute label and hides the inner video view's shutter.
 */
package com.welrerel.feature.content

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.player.VideoPlayerManager
import com.welrerel.app.theme.VideoTheme
import com.welrerel.app.view.ZaloAutoPlayVideoView
import com.welrerel.app.view.ZaloVideoView
import com.welrerel.feature.content.viewholder.VideoViewHolder
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.setting.VideoSetting
import com.quadeno.zalo.zmediaplayer.ui.VideoView

class VideoPlayerController(placeholderVideo: Drawable,
                            private val player: VideoPlayerManager,
                            private val glide: com.bumptech.glide.RequestManager,
                            private val fullScreenListener: ZaloVideoView.FullScreenListener) {

    /**
     * Thumbnails get a placeholder while they load and are fit inside the view with centerInside.
     */
    private val videoRequestOptions = RequestOptions().placeholder(placeholderVideo).centerInside()

    /**
     * Only attachAutoPlayView sets these two fields, and clearContainer does not reset them.
     */
    private var videoView: VideoView? = null
    private var shutterView: View? = null

    private var container: ViewGroup? = null

    /**
     * Reports the manager's active state, whatever container is stored here.
     */
    fun isPlaying() = player.isPlayerActive()

    fun setPlaying(playing: Boolean) {
        // This local shadows the field, so start and pause go straight to the manager's player.
        val player = player.player
        if (playing) {
            player.start()
        } else {
            player.pause()
        }
    }

    fun isReady() = player.player.isPrepared

    fun getCurrentVideoData() = player.currentMedia

    fun isMuted() = player.player.isMuted

    fun addPlayerListener(eventListener: VideoPlayerListener) = player.setListener(eventListener)

    fun removePlayerListener(eventListener: VideoPlayerListener) {
        // Clears only when the manager reports this listener, so a listener set later by someone
        // else stays in place.
        if (player.hasListener(eventListener)) player.setListener(null)
    }

    fun hasContainer() = container != null

    fun stopPlayback() {
        // The view is detached and the container forgotten before the manager stops.
        clearContainer()
        player.stop()
    }

    /**
     * Unlike stopPlayback, this keeps the container, so hasContainer stays true.
     */
    fun detachPlayer() {
        player.pause(false)
        player.setListener(null)
    }

    fun clearContainer() {
        player.detachView()
        container = null
    }

    fun playContentVideo(videoContentItemViewHolder: VideoViewHolder, videoFormat: VideoSetting.Format, theme: VideoTheme?) {
        // Detaches the previous container's view before the new container takes its place.
        clearContainer()
        val container = videoContentItemViewHolder.containerView
        this.container = container
        // With no item, the new container stays stored but nothing plays and no view is added.
        val item = videoContentItemViewHolder.item ?: return
        // Read before playVideo, so the check below compares against what was playing before this
        // call.
        val currentMedia = player.currentMedia
        player.playVideo(container.context, VideoPlayData(item.video,videoContentItemViewHolder.adapterPosition,null), true, videoFormat)
        // Example: if the same video was already current, hideThumb is true and no thumbnail
        // loads. If the current media was another video or not a VideoPlayData, the poster loads.
        attachVideoView(currentMedia is VideoPlayData && item.video == currentMedia.contentVideo, item.video.poster, theme)
    }

    fun playContentVideoWithMute(videoContentItemViewHolder: VideoViewHolder, videoFormat: VideoSetting.Format, muteText: String, muteDuration: Long, theme: VideoTheme?) {
        clearContainer()
        val container = videoContentItemViewHolder.containerView
        this.container = container
        val item = videoContentItemViewHolder.item ?: return
        val currentMedia = player.currentMedia
        // Same as playContentVideo, except the last VideoPlayData argument is 0 instead of null
        // and the auto-play view with a mute label is used.
        player.playVideo(container.context, VideoPlayData(item.video, videoContentItemViewHolder.adapterPosition, 0), true, videoFormat)
        attachAutoPlayView(currentMedia is VideoPlayData && item.video == currentMedia.contentVideo, item.video.poster, muteText, muteDuration, theme)
    }

    fun playZoneVideo(videoItemViewHolder: com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder, videoFormat: VideoSetting.Format, muteText: String, muteDuration: Long, theme: VideoTheme?) {
        clearContainer()
        val container = videoItemViewHolder.container
        this.container = container
        val item = videoItemViewHolder.item ?: return
        val currentMedia = player.currentMedia
        // The zone item supplies its own index and serverIndex, where content videos use the
        // adapter position.
        player.playVideo(container.context, VideoPlayData(item.videoContent.body,item.index,item.videoContent.serverIndex), true, videoFormat)
        attachAutoPlayView(currentMedia is VideoPlayData && item.videoContent.body == currentMedia.contentVideo, item.videoContent.body.poster, muteText, muteDuration, theme)
    }

    fun playPreview(videoContentItemViewHolder: VideoViewHolder, theme: VideoTheme?) {
        // Neither clears the old container nor calls playVideo. It only attaches a view with the
        // thumbnail always hidden.
        val container = videoContentItemViewHolder.containerView
        this.container = container
        val item = videoContentItemViewHolder.item ?: return
        attachVideoView(true, item.video.poster, theme)
    }

    private fun attachVideoView(hideThumb: Boolean, thumbUrl: String?, theme: VideoTheme?) {
        val container = container ?: return
        // A container that already has a child keeps it, so repeated calls never stack a second
        // player view.
        if (container.childCount > 0) {
            return
        }
        (player.inflatePlayerView(R.layout.video_layout, container) as? ZaloVideoView)?.let { view ->
            if (hideThumb) {
                view.hideThumb()
            } else {
                view.loadThumbnail(thumbUrl, glide, videoRequestOptions)
            }
            view.setFullScreenListener(fullScreenListener)
            view.setTheme(theme)
            // -1 is MATCH_PARENT, so the player fills the container in both directions.
            container.addView(view, -1, -1)
        }
    }

    private fun attachAutoPlayView(hideThumb: Boolean, thumbUrl: String?, muteText: String, muteDuration: Long, theme: VideoTheme?) {
        val container = container ?: return
        if (container.childCount > 0) {
            return
        }
        (player.inflatePlayerView(R.layout.video_layout_auto_play, container) as? ZaloAutoPlayVideoView)?.let { view ->
            if (hideThumb) {
                view.hideThumb()
            } else {
                view.loadThumb(thumbUrl, glide, videoRequestOptions)
            }
            view.showMuteLabel(muteText, muteDuration)
            view.setTheme(theme)
            container.addView(view, -1, -1)
            videoView = view.getVideoView()
            shutterView = videoView?.findViewById(R.id.exo_shutter)
            // INVISIBLE hides the shutter but keeps its layout space.
            shutterView?.visibility = View.INVISIBLE
        }
    }

}
