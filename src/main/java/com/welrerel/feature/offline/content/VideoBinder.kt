/*
 * Moves the shared VideoPlayerController's view into a list row's container and starts playback
 * there, for both the regular video row and the auto-play row. Each play bind first unbinds, which
 * detaches the player view and clears the remembered container, then records the new container,
 * starts the video and inflates a player view only if that container has no children. The
 * container field is the only state the binder keeps itself, and every other query reads the
 * player. Thumbnails load through Glide with options built from the placeholder given at
 * construction.
 */
package com.welrerel.feature.offline.content

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.player.fullScreen
import com.welrerel.app.player.mute
import com.welrerel.app.player.unMute
import com.welrerel.app.theme.VideoTheme
import com.welrerel.app.view.ZaloAutoPlayVideoView
import com.welrerel.app.view.ZaloVideoView
import com.welrerel.feature.content.viewholder.VideoViewHolder
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.setting.VideoSetting

class VideoBinder constructor(
        placeholderVideo: Drawable,
        private val player: VideoPlayerController,
        private val glide: RequestManager,
        private val fullScreenListener: ZaloVideoView.FullScreenListener
) {
    fun isReady() = player.player.isPrepared

    /**
     * Built once per binder, and centerInside scales the poster to fit within the view without
     * cropping, with the placeholder shown until the poster loads.
     */
    private val videoRequestOptions = RequestOptions()
            .placeholder(placeholderVideo).centerInside()

    /**
     * Container of the row currently bound, or null after unbind or stopVideo, in which case both
     * attach methods do nothing.
     */
    private var container: ViewGroup? = null

    fun isPlaying() = player.isPlayerActive()

    fun isFullScreen() = player.playerView.fullScreen()

    /**
     * The bind methods check this with is VideoPlayData before comparing videos.
     */
    val playerState: Any? get() = player.currentMedia

    fun hasContainer() = container != null

    fun isMuted() = player.player.isMuted

    fun setMuted(mute: Boolean) = if (mute) player.playerView.mute() else player.playerView.unMute()

    fun bindVideo(videoContentItemViewHolder: VideoViewHolder, videoFormat: VideoSetting.Format,
                  theme: VideoTheme?) {
        // Unbinding first detaches the player view from the previous row and clears the old
        // container before the new one is recorded.
        unbind()
        val videoContainer = videoContentItemViewHolder.containerView
        container = videoContainer
        // A holder with no item keeps its container recorded, but nothing plays and no view is
        // inflated.
        val model = videoContentItemViewHolder.item ?: return
        // Read before playVideo so the comparison below sees what was playing before this call,
        // not the video just requested.
        val playerState = player.currentMedia
        player.playVideo(videoContainer.context, VideoPlayData(model.video,
                videoContentItemViewHolder.adapterPosition, null), true, videoFormat)
        // the thumbnail is hidden when the player is already on this video
        val hideThumb = playerState is VideoPlayData && model.video == playerState.contentVideo
        // Example: rebinding a row whose video is already the current media passes true, so the
        // row keeps showing playback instead of the poster.
        attachVideoView(hideThumb, model.video.poster, theme)
    }

    fun bindAutoPlayVideo(videoItemViewHolder: com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder,
                          videoFormat: VideoSetting.Format, muteText: String, offset: Long,
                          theme: VideoTheme?) {
        unbind()
        val videoContainer = videoItemViewHolder.container
        container = videoContainer
        val item = videoItemViewHolder.item ?: return
        val playerState = player.currentMedia
        // Unlike bindVideo, the position comes from item.index and the server index is passed
        // instead of adapterPosition and null.
        player.playVideo(videoContainer.context, VideoPlayData(item.videoContent.body, item.index,
                item.videoContent.serverIndex), true, videoFormat)
        val hideThumb = playerState is VideoPlayData && item.videoContent.body == playerState.contentVideo
        attachAutoPlayView(hideThumb, item.videoContent.body.poster, muteText, offset, theme)
    }

    /**
     * Records the container without unbinding or starting playback, and inflates a view only if
     * the container is empty.
     */
    fun bindPoster(videoContentItemViewHolder: VideoViewHolder, theme: VideoTheme?) {
        container = videoContentItemViewHolder.containerView
        videoContentItemViewHolder.item?.let { attachVideoView(true, it.video.poster, theme) }
    }

    /**
     * The container is cleared before the player stops, so no later attach call reuses this row.
     */
    fun stopVideo() {
        unbind()
        player.stop()
    }

    fun addEventListener(eventListener: VideoPlayerListener) = player.hasListener(eventListener)

    fun removeEventListener(eventListener: VideoPlayerListener) = player.setListener(eventListener)

    /**
     * Pauses playback and drops the player's listener, but leaves the recorded container as it is.
     */
    fun detachListeners() {
        player.pause(false)
        player.setListener(null)
    }

    private fun attachVideoView(thumbHidden: Boolean, thumbUrl: String?, theme: VideoTheme?) {
        // takeUnless skips inflation when the container already has children, so rebinding a row
        // that still holds a view does not add a second one.
        container?.takeUnless { it.childCount > 0 }?.let { _container ->
            (player.inflatePlayerView(R.layout.video_layout, _container) as? ZaloVideoView)?.apply {
                if (thumbHidden) hideThumb() else loadThumbnail(thumbUrl, glide, videoRequestOptions)
                setFullScreenListener(fullScreenListener)
                setTheme(theme)
                _container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    private fun attachAutoPlayView(thumbHidden: Boolean, thumbUrl: String?, muteText: String, offset: Long,
                                   theme: VideoTheme?) {
        // Same empty-container check as attachVideoView, and this layout also shows a mute label
        // built from the given text and offset.
        container?.takeUnless { it.childCount > 0 }?.let { _container ->
            (player.inflatePlayerView(R.layout.video_layout_auto_play, _container) as? ZaloAutoPlayVideoView)?.apply {
                if (thumbHidden) hideThumb() else {
                    loadThumb(thumbUrl, glide, videoRequestOptions)
                }
                showMuteLabel(muteText, offset)
                setTheme(theme)
                _container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    /**
     * Called at the start of both play binds and by stopVideo.
     */
    fun unbind() {
        player.detachView()
        container = null
    }
}
