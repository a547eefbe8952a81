package com.welrerel.feature.videofull

import android.graphics.Bitmap
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.theme.VideoTheme
import com.welrerel.app.view.ZaloVideoView
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.setting.VideoSetting

/**
 * Plays the full-screen pager's videos in the shared player, in a player view added to the page's
 * container. The view's listeners are the screen that holds the container.
 */
class VideoFullController(
        private val videoRequestOptions: RequestOptions,
        private val player: VideoPlayerController,
        private val glide: RequestManager
) {
    private var container: ViewGroup? = null

    /** The media the shared player holds, whichever screen started it. */
    val current: Any? get() = player.currentMedia

    val isPlaying: Boolean get() = player.isPlayerActive() && player.player.isPlaying

    fun play(videoContainer: ViewGroup?, item: VideoFullItem, videoFormat: VideoSetting.Format, theme: VideoTheme?) {
        videoContainer ?: return
        container = videoContainer
        player.playVideo(videoContainer.context, VideoPlayData(item.video, item.index, item.serverIndex), true, videoFormat)
        addVideoView(videoContainer, item, theme)
    }

    // the video another screen was playing goes on here, in the last container this screen used
    fun play(item: VideoFullItem, theme: VideoTheme?) {
        val videoContainer = container ?: return
        addVideoView(videoContainer, item, theme)
        player.play(true)
    }

    fun pause() = player.pause(false)

    fun stop() = player.stop()

    fun release() = player.stop()

    fun addListener(listener: VideoPlayerListener) = player.setListener(listener)

    /** True when the listener was the player's, which is then cleared. */
    fun removeListener(listener: VideoPlayerListener): Boolean {
        if (!player.hasListener(listener)) return false
        player.setListener(null)
        return true
    }

    fun hasFrame(): Boolean = player.playerView is ZaloVideoView

    fun getFrame(): Bitmap? = (player.playerView as? ZaloVideoView)?.mVideoView?.currentFrame

    private fun addVideoView(videoContainer: ViewGroup, item: VideoFullItem, theme: VideoTheme?) {
        if (videoContainer.childCount > 0) return
        val view = player.inflatePlayerView(R.layout.video_layout, videoContainer) as? ZaloVideoView ?: return
        if (player.currentMedia != null) view.hideThumb() else view.loadThumbnail(item.thumbnail, glide, videoRequestOptions)
        val screen = videoContainer.context
        (screen as? ZaloVideoView.PlaybackListener)?.let { view.setPlaybackListener(it) }
        (screen as? ZaloVideoView.MinimizeListener)?.let { view.setMinimizeListener(it) }
        (screen as? ZaloVideoView.ReportListener)?.let { view.setReportListener(it, false) }
        view.setTheme(theme)
        videoContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
